/*
 * Robolectric tests that drive the settings screen (WYProtectActivity) and the screens it opens by
 * clicking views, then check toasts, dialogs, started intents and stored values. Each click runs
 * performClick and then advances the paused main looper by two seconds so that posted and delayed
 * work runs. toast and waitFor also poll for answers that come from the local HTTP server on
 * another thread. Tests that reach the network call StandInHost.start, which points the static
 * WYAppConfig URLs at that server, so they share its config map and those fields.
 */
package com.ly.scan.safehappy

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.webkit.WebView
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.ly.scan.safehappy.config.*
import com.ly.scan.safehappy.dialog.NewVersionDialogYD
import com.ly.scan.safehappy.ui.WYMainActivity
import com.ly.scan.safehappy.ui.camera.WYResultCameraActivity
import com.ly.scan.safehappy.ui.mine.*
import com.ly.scan.safehappy.ui.web.YDWebActivity
import com.ly.scan.safehappy.util.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
  private val ac get() = WYAC.getInstance()
  private val sp get() = SharedPreUtils.getInstance()
  private fun <T : Activity> open(c: Class<T>, i: Intent? = null) = Robolectric.buildActivity(c, i).setup().get()
  private fun protect() = open(WYProtectActivity::class.java)
  private fun idle(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))
  private fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); idle(2000) }
  /**
   * Polls up to 300 times. Each miss advances looper time by 50 ms and sleeps 20 ms of real time
   * so the server thread can reply, so it gives up after 15 s of looper time and at least 6 s of
   * wall time.
   */
  private fun waitFor(done: () -> Boolean) { repeat(300) { if (done()) return; idle(50); Thread.sleep(20) }; fail() }
  private fun toast(a: Activity, id: Int): String {
    // The count is taken before the click, so only a toast raised by this click ends the wait,
    // even when its text equals an earlier one.
    val n = ShadowToast.shownToastCount(); click(a, id)
    waitFor { ShadowToast.shownToastCount() > n }; return ShadowToast.getTextOfLatestToast()
  }
  private fun dlg() = ShadowDialog.getLatestDialog()
  private fun tap(id: Int) = dlg().findViewById<View>(id).performClick()

  @Test fun pushSwitchIsSavedAndRestored() {
    val a = protect()
    // Push starts on, and one click must clear both the stored flag and the state a freshly opened
    // screen shows.
    assertTrue(a.findViewById<View>(R.id.iv_check).isSelected)
    click(a, R.id.iv_check)
    assertFalse(ac.getPush() || protect().findViewById<View>(R.id.iv_check).isSelected)
  }

  @Test fun isUpdataComparesNumbers() {
    val u = YDAppSizeUtils::isUpdata
    // isUpdata(current, latest) compares part by part as numbers. 1.0.9 against 1.0.10 is true
    // because 9 < 10, even though the strings sort the other way. 1.0.1 beats 1.0, but 1.0 does
    // not beat 1.0.0, and a non-numeric part gives false.
    assertTrue(u("1.0.9", "1.0.10") && u("1.0", "1.0.1"))
    assertFalse(u("1.0.0", "1.0") || u("2.0.0", "1.9.9") || u("1.0", "1.a"))
  }

  @Test fun updateOffersOnlyANewerVersion() {
    val s = StandInHost.start(); val k = "version_message_info"; val a = protect()
    val v = { id: String -> """{"versionId":"$id","versionBody":"b","downloadUrl":"http://h/a","mustUpdate":true}""" }
    // Status 1 with 1.0.1, which is newer than the V1.0.0 the About screen shows, must bring up
    // NewVersionDialogYD.
    s.setConfig(k, 1, v("1.0.1")); click(a, R.id.rl_update1)
    waitFor { dlg() is NewVersionDialogYD }
    assertEquals("发现新版本 V1.0.1", dlg().findViewById<TextView>(R.id.tv_new_version).text)
    tap(R.id.btn_new_version_update)
    // Tapping update must start an activity whose data is the downloadUrl, while the dialog stays
    // showing.
    assertTrue(shadowOf(a).nextStartedActivity.dataString == "http://h/a" && dlg().isShowing)
    // Each pair is (status, configValue). An older version, status 0 even with 2.0, broken JSON,
    // JSON with only versionId and an empty value must all give the already-up-to-date toast.
    for ((st, c) in listOf(1 to v("1.0.0"), 0 to v("2.0"), 1 to "{x", 1 to "{\"versionId\":\"2.0\"}", 1 to "")) {
      s.setConfig(k, st, c); assertEquals("您已是最新版本", toast(a, R.id.rl_update1))
    }
    // The request then goes to none/api/..., which the server does not route to its backend. It
    // answers 404, and that must give the check-the-network toast.
    WYAppConfig.baseUrl1 += "none/"
    assertEquals("请检查网络", toast(a, R.id.rl_update1))
    s.setConfig(k, 1, v("1.0.1"))
  }

  @Test fun pagesAndAboutUsOpen() {
    val a = protect()
    for ((id, key) in listOf(R.id.rl_invite1 to "user", R.id.rl_ys to "privacy", R.id.rl_sdk to "sdk_list", R.id.rl_detailed to "detailed_list")) {
      click(a, id)
      val i = shadowOf(a).nextStartedActivity
      assertEquals(YDWebActivity::class.java.name, i.component!!.className)
      val w = open(YDWebActivity::class.java, i).findViewById<WebView>(R.id.web_view)
      assertEquals("file:///android_asset/web/${key}_agreement.html", shadowOf(w).lastLoadedUrl)
    }
    click(a, R.id.rl_gywm)
    assertEquals("V1.0.0", open(WYAboutUsActivity::class.java, shadowOf(a).nextStartedActivity).findViewById<TextView>(R.id.tv_version).text)
  }

  @Test fun feedbackReportsErrorOrSuccess() {
    val p = protect(); click(p, R.id.rl_yjfk); val b = R.id.btn_feedback_submit
    val f = open(WYFeedbackActivity::class.java, shadowOf(p).nextStartedActivity)
    assertEquals("请输入反馈内容", toast(f, b))
    f.findViewById<EditText>(R.id.et_feedback_content).setText("好用")
    // start() first resets baseUrl1, so none/ lands on a clean base. The resulting 404 must show
    // as its HTTP status line and leave the screen open.
    StandInHost.start(); WYAppConfig.baseUrl1 += "none/"
    assertEquals("HTTP 404 Not Found", toast(f, b))
    assertFalse(f.isFinishing)
    // Restores the base URL. The server accepts non-empty feedback with code 200, after which the
    // screen must show success and finish.
    StandInHost.start()
    assertEquals("提交成功", toast(f, b))
    assertTrue(f.isFinishing)
  }

  @Test fun removalAndWithdrawalCloseAllAfter3s() {
    for (two in listOf(true, false)) {
      // Both removal flows start from the same stored state, so the clearing can be checked in
      // each round.
      WYAppConfig.saveAgreement(true); ac.setPush(true); sp.setDataList("templates", listOf("x"))
      val m = open(WYMainActivity::class.java); val a = protect()
      click(a, if (two) R.id.rl_delete else R.id.rl_delete_user)
      // The two-step flow needs a second confirmation on a new dialog object.
      if (two) { val d = dlg(); tap(R.id.btn_delete_agree); assertNotSame(d, dlg()); tap(R.id.btn_delete_agree) }
      else tap(R.id.btn_delete_user_sure)
      // tap does not advance the looper, so the 3 s count starts at the last tap: nothing may
      // finish by 2.9 s, and everything must by 3.0 s.
      idle(2900); assertFalse(a.isFinishing); idle(100)
      assertTrue(m.isFinishing && a.isFinishing && !ac.getPush() && !YDMmkvUtil.getBoolean("agreement") && sp.getDataList<String>("templates").isEmpty())
    }
  }

  @Test fun documentsTabListsAndOpensPictures() {
    val m = open(WYMainActivity::class.java)
    click(m, R.id.ll_two)
    val v = m.mineDocumentFragment!!.requireView()
    val empty = v.findViewById<View>(R.id.tv_document_empty)
    assertEquals(View.VISIBLE, empty.visibility)
    sp.setDataList("templates", listOf("/d/a.png", "/d/b.png"))
    // Leaving the tab and returning must reload the saved paths, so two items show and the empty
    // label hides.
    click(m, R.id.ll_one); click(m, R.id.ll_two)
    val rv = v.findViewById<RecyclerView>(R.id.rv_document)
    assertTrue(empty.visibility == View.GONE && rv.adapter!!.itemCount == 2)
    // idle(0) runs only tasks already due. The second item must open the result screen with its
    // own path as savePath.
    rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick(); idle(0)
    val i = shadowOf(m).nextStartedActivity
    assertEquals(WYResultCameraActivity::class.java.name, i.component!!.className)
    assertEquals("/d/b.png", i.getStringExtra("savePath"))
  }
}
