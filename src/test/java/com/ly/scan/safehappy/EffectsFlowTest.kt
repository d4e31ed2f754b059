package com.ly.scan.safehappy

import android.app.Activity
import android.content.*
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ly.scan.safehappy.adapter.WYChoosePicAdapter
import com.ly.scan.safehappy.config.WYAppConfig
import com.ly.scan.safehappy.ui.camera.*
import com.ly.scan.safehappy.ui.huoshan.Utils
import com.ly.scan.safehappy.ui.huoshan.ac.*
import com.ly.scan.safehappy.util.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.*
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class EffectsFlowTest {
  /**
   * Answers queries with one "_data" row per recorded path. Insert records the "_data" value only
   * when down is false and the mime type is image/jpeg; otherwise check throws, which the app sees
   * as a failed save.
   */
  class Media : ContentProvider() {
    val rows = mutableListOf<String>()
    /**
     * A test sets this to make every later insert fail.
     */
    var down = false
    override fun onCreate() = true
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(arrayOf("_data")).apply { rows.forEach { addRow(arrayOf(it)) } }
    override fun insert(u: Uri, v: ContentValues?) = u.also { check(!down && v!!.getAsString("mime_type") == "image/jpeg"); rows += v!!.getAsString("_data") }
    override fun getType(u: Uri) = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
  }

  val app get() = RuntimeEnvironment.getApplication()
  /**
   * Registers a fresh provider under the "media" authority, so the app's media store queries and
   * inserts reach it. Tests then add rows to, or flip down on, the returned instance.
   */
  fun media() = Robolectric.setupContentProvider(Media::class.java, "media")
  /**
   * Moves the main looper's clock forward by ms and runs whatever falls due. With 0 it runs only
   * the tasks that are already due.
   */
  fun idle(ms: Long = 0) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))
  fun <T : Activity> start(c: KClass<T>, i: Intent) = Robolectric.buildActivity(c.java, i).setup().get()
  fun go(t: Int, p: String) = Intent().putExtra("type", t).putExtra("imageUri", p)
  /**
   * Comparing intent URI strings checks the target class and both extras in one assertion.
   */
  fun to(c: KClass<*>, t: Int, p: String) = go(t, p).setClassName(app, c.java.name).toUri(0)
  /**
   * Idles two seconds before the click, so that successive clicks are spaced apart. It idles again
   * after the click so that posted work runs.
   */
  fun click(a: Activity, id: Int) { idle(2000); a.findViewById<View>(id).performClick(); idle() }
  fun next(a: Activity) = shadowOf(a).nextStartedActivity
  fun toast() = ShadowToast.getTextOfLatestToast()
  fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
  /**
   * Polls up to 400 times, advancing the looper 50 ms and sleeping 30 ms of real time so
   * background threads can post. On timeout it returns quietly, and the caller's assertion reports
   * the failure.
   */
  fun wait(f: () -> Boolean) { repeat(400) { if (f()) return; idle(50); Thread.sleep(30) } }
  fun until(s: String) { wait { toast() == s }; assertEquals(s, toast()) }
  fun img(n: String) = TestImages.file(app.filesDir, n, TestImages.png(64, 48, java.awt.Color.RED)).path
  /**
   * Compares the blue, green and red bytes (shifts 0, 8 and 16) with a tolerance of 2 and ignores
   * alpha. For example, 0xFF0000 and 0xFD0101 pass.
   */
  fun near(c: Int, p: Int) = (0..2).forEach { assertEquals((c shr 8 * it and 255).toFloat(), (p shr 8 * it and 255).toFloat(), 2f) }
  /**
   * Fakes a child click by handing the listener a new view that carries the given id, so the
   * listener receives the id of the part of the item that was tapped.
   */
  fun pick(ad: WYChoosePicAdapter, id: Int, p: Int) =
    ad.getOnItemChildClickListener()!!.onItemChildClick(ad, View(app).also { it.id = id }, p)
  fun urls(a: Activity) = (a.findViewById<RecyclerView>(R.id.rv).adapter as WYChoosePicAdapter).data.map { it.url }

  @Test fun galleryRetryAsksAgain() {
    val a = start(DSSelectPictureActivity::class, Intent())
    val r = shadowOf(a).lastRequestedPermission
    r.requestedPermissions.forEach { shadowOf(a.packageManager).setShouldShowRequestPermissionRationale(it, true) }
    // Both permissions come back denied (-1) with the rationale flag set. Pressing the confirm
    // button of the resulting dialog must issue a new request.
    a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, IntArray(2) { -1 }); idle()
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
    assertNotSame(r, shadowOf(a).lastRequestedPermission)
  }

  @Test fun takeCamOpensEffectOfItsType() {
    // Types 1, 12 and 4 each map to their own effect screen, and the camera screen finishes after
    // handing over.
    for ((t, c) in listOf(1 to YDHSRxmhPictureHcActivity::class, 12 to LzpxfActivity::class, 4 to WYPictureHcActivity::class)) {
      val a = start(DSTakeCamActivity::class, go(t, ""))
      a.onPhotoSaved("/p.jpg")
      assertEquals(to(c, t, "/p.jpg"), next(a).toUri(0))
      assertTrue(a.isFinishing)
    }
  }

  @Test fun galleryListsPicksOneAndTakesPhoto() {
    shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
    val m = media()
    // With no media rows, the list holds only the leading empty entry.
    assertEquals(listOf(""), urls(start(DSSelectPictureActivity::class, Intent())))
    val old = img("o.png"); val new = img("n.jpg")
    // The provider order is old, a missing file, a non-image and new. The expected list drops the
    // missing path and the .txt path, and shows the two images in reverse order after the empty
    // entry.
    m.rows += listOf(old, "/gone.jpg", img("t.txt"), new)
    val cam = start(DSTakeCamActivity::class, go(4, ""))
    // 0 is View.VISIBLE: the no-camera notice is shown and also toasted.
    assertEquals(0, cam.findViewById<View>(R.id.tv_take_no_camera).visibility)
    assertEquals("未检测到相机", toast())
    click(cam, R.id.tv_take_gallery)
    val a = start(DSSelectPictureActivity::class, next(cam))
    val ad = a.findViewById<RecyclerView>(R.id.rv).adapter as WYChoosePicAdapter
    assertEquals(listOf("", new, old), urls(a))
    click(a, R.id.tv_sure); assertEquals("未选择照片", toast())
    val n = { text(a, R.id.tv_choose_number) }
    // Picking the same tile twice clears the selection. Picking a second tile after a first leaves
    // the count at one.
    pick(ad, R.id.iv_choose_pic, 2); assertEquals("已选择1项", n())
    pick(ad, R.id.iv_choose_pic, 2); assertEquals("未选择照片", n())
    pick(ad, R.id.iv_choose_pic, 1); pick(ad, R.id.iv_choose_pic, 2); assertEquals("已选择1项", n())
    click(a, R.id.tv_sure)
    assertEquals(old, next(a).getStringExtra("imageUri"))
    // The camera part at position 0 closes the earlier camera screen and starts a new camera for a
    // result.
    pick(ad, R.id.iv_choose_camera, 0)
    assertTrue(cam.isFinishing)
    val req = shadowOf(a).nextStartedActivityForResult.intent
    val c = start(DSTakeCamActivity::class, req)
    val shot = img("s.jpg")
    c.onPhotoSaved(shot)
    // Feeds the camera's result back. After the idle, the new shot sits at position 1, just after
    // the leading entry.
    shadowOf(a).receiveResult(req, shadowOf(c).resultCode, shadowOf(c).resultIntent)
    idle(1500)
    assertEquals(shot, ad.data[1].url)
    click(a, R.id.tv_sure)
    assertEquals(to(WYPictureHcActivity::class, 4, shot), next(a).toUri(0))
  }

  @Test fun pictureHcThenResultSaves() {
    StandInHost.start()
    val m = media()
    val e = start(WYPictureHcActivity::class, go(1, img("p.png")))
    // Without an access token the recognition fails, so the screen toasts and finishes.
    until("图像识别失败，请重新选择图片")
    assertTrue(e.isFinishing)
    YDMmkvUtil.set("access_token", "t")
    val a = start(WYPictureHcActivity::class, go(4, img("p.png")))
    wait { a.findViewById<View>(R.id.ly_title_top).visibility == 0 }
    // Unlock opens the result screen with the path the effect was written to.
    click(a, R.id.ly_view_unlock_video)
    val i = next(a)
    assertEquals(WYResultCameraActivity::class.java.name, i.component!!.className)
    val p = i.getStringExtra("savePath")!!
    val r = start(WYResultCameraActivity::class, i)
    click(r, R.id.tv_complte)
    // The first save inserts that path into the media provider and into the templates list.
    assertEquals(listOf(p), m.rows)
    assertEquals(listOf(p), SharedPreUtils.getInstance().getDataList<String>("templates"))
    idle(2100); assertEquals("完成", text(r, R.id.tv_complte)); assertEquals("保存成功", toast())
    click(r, R.id.tv_complte); assertTrue(r.isFinishing)
    val q = start(WYResultCameraActivity::class, i)
    // With the provider failing, the save toasts a failure and the templates list keeps its single
    // entry.
    m.down = true; click(q, R.id.tv_complte); idle(2100)
    assertEquals("保存失败", toast()); assertEquals(1, SharedPreUtils.getInstance().getDataList<String>("templates").size)
    click(q, R.id.iv_close)
    // Closing asks for confirmation before the screen finishes.
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_quit_sure).performClick()
    assertTrue(q.isFinishing)
  }

  @Test fun volcEffectsShowAndSaveOrFail() {
    StandInHost.start()
    val m = media()
    val y = start(YDHSRxmhPictureHcActivity::class, go(1, img("h.png")))
    // Collects the indices 0 to 5 whose view_select_N marker is visible. Index 0 is the original
    // image.
    val sel = { (0..5).filter { y.findViewById<View>(y.resources.getIdentifier("view_select_$it", "id", y.packageName)).visibility == 0 } }
    assertEquals(listOf(0), sel())
    // Saving while the original is selected is refused.
    click(y, R.id.tv_save); assertEquals("请选择非原图", toast())
    click(y, R.id.rl_rmf); assertEquals(listOf(1), sel())
    wait { y.bitmap1 != null }
    // The expected pixel is the red source xor a value built from the effect name's hashCode with
    // bits 0x808080 set, checked within near's tolerance.
    near(0xFF0000 xor ("jpcartoon_head".hashCode() or 0x808080), y.bitmap1!!.getPixel(0, 0))
    click(y, R.id.tv_save); assertEquals("保存完成", toast())
    val l = start(LzpxfActivity::class, go(6, img("h.png")))
    click(l, R.id.tv_lzpxf_save); assertEquals("请先生成图片", toast())
    click(l, R.id.tv_lzpxf_start); wait { l.bitmap != null }
    near(0x4C4C4C, l.bitmap!!.getPixel(0, 0))
    click(l, R.id.tv_lzpxf_save); assertTrue(l.isFinishing)
    // Each save adds a media row and a templates entry. The templates list is in reverse of
    // insertion order.
    assertEquals(m.rows.reversed(), SharedPreUtils.getInstance().getDataList<String>("templates"))
    // An empty volcAk makes generation fail with a toast.
    WYAppConfig.volcAk = ""
    val f = start(LzpxfActivity::class, go(12, img("h.png")))
    click(f, R.id.tv_lzpxf_start); until("合成失败")
  }

  @Test fun signingHashesAndDate() {
    // Standard SHA-256 and HMAC-SHA256 test inputs, checked against their known hex digests.
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Utils.shaEncrypt("abc"))
    assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
      Utils.bytes2Hex(Utils.hmacSHA256("Jefe".toByteArray(), "what do ya want for nothing?")))
    val d = Utils.getCurrentFormatDate()
    // getCurrentFormatDate gives eight date digits, T, six time digits and Z. toDate keeps the
    // date part, which must equal today's UTC date.
    assertTrue(d.matches(Regex("\\d{8}T\\d{6}Z")))
    assertEquals(LocalDate.now(ZoneOffset.UTC).toString().replace("-", ""), Utils.toDate(d))
  }
}
