package com.ly.scan.safehappy

import android.app.Activity
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.drawable.BitmapDrawable
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.ly.scan.safehappy.bean.WYPhotosBean
import com.ly.scan.safehappy.config.WYAppConfig
import com.ly.scan.safehappy.ui.camera.*
import java.awt.Color
import java.io.File
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.time.Duration
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class ScanFlowTest {
    @Before fun setUp() { StandInHost.start() }

    private val L get() = shadowOf(getMainLooper())
    // Runs up to 800 rounds of 50 ms looper time plus 30 ms of real sleep, letting background
    // threads finish. On timeout the test fails here.
    private fun waitFor(c: () -> Boolean) {
        repeat(800) { L.idleFor(Duration.ofMillis(50)); if (c()) return; Thread.sleep(30) }
        fail("timeout")
    }
    private fun img(n: String, w: Int, h: Int, t: String? = null) =
        TestImages.file(RuntimeEnvironment.getApplication().filesDir, n, TestImages.png(w, h, Color.WHITE, t)).absolutePath
    private fun cam(i: Intent) = Robolectric.buildActivity(WYCameraNewActivity::class.java, i).setup().get()
    private fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); L.idle() }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun res(a: Activity) = text(a, R.id.tv_preview_result)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    // Opens the preview screen with a content type and the given photo paths, then presses start
    // so recognition begins at once.
    private fun run(type: Int, vararg p: String) = Robolectric.buildActivity(WYPhotoPreviewActivity::class.java, Intent()
        .putExtra("contentType", type).putExtra("photos", WYPhotosBean(p.toMutableList()))).setup().get().also { click(it, R.id.tv_preview_start) }

    @Test fun cameraWithoutCameraStaysUsableAndHandsOver() {
        val a = cam(Intent().putExtra("contentType", 0))
        // When no camera is found, the camera tip is shown and toasted, yet the screen still
        // accepts photos passed to it directly.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_camera_tip).visibility)
        assertEquals("未检测到相机", toast())
        click(a, R.id.tv_camera_done)
        // Pressing done with no photos is refused.
        assertEquals("请先拍照", toast())
        a.onPhotoTaken(img("a.png", 60, 40)); a.onPhotoTaken(img("b.png", 60, 40))
        assertEquals("已拍2张", text(a, R.id.tv_camera_count))
        // Two seconds of looper time pass before done is pressed again.
        L.idleFor(Duration.ofSeconds(2))
        click(a, R.id.tv_camera_done)
        val n = shadowOf(a).nextStartedActivity
        assertEquals(WYPhotoPreviewActivity::class.java.name, n.component!!.className)
        // Both taken photos are handed to the preview, and the camera screen finishes.
        assertEquals(2, (n.getSerializableExtra("photos") as WYPhotosBean).paths!!.size)
        assertTrue(a.isFinishing)
        val out = File(a.filesDir, "out.jpg").absolutePath
        // With contentType 2 and outputFilePath set, one photo is written to that path and
        // returned as the result with RESULT_OK.
        val o = cam(Intent().putExtra("contentType", 2).putExtra("outputFilePath", out))
        o.onPhotoTaken(img("c.png", 10, 10))
        assertTrue(File(out).exists())
        assertEquals(out, shadowOf(o).resultIntent.getStringExtra("outputFilePath"))
        assertEquals(Activity.RESULT_OK, shadowOf(o).resultCode)
    }

    @Test fun documentScanShowsEachTextEmptyForUnreadable() {
        // The third image has no text and is only 40x40, so its entry has empty words while the
        // other two images are read.
        val a = run(0, img("o1.png", 420, 120, "HELLO 1"), img("o2.png", 420, 120, "WORLD 2"), img("o3.png", 40, 40))
        waitFor { res(a).isNotEmpty() }
        assertTrue(res(a), res(a).contains("HELLO") && res(a).contains("WORLD"))
        assertEquals(3, a.identifyText!!.size)
        assertEquals(1, a.identifyText!!.count { it.words!!.isEmpty() })
        // Progress counts every image, including the unreadable one. The dialog fragment is no
        // longer added at the end.
        assertEquals("识别中 3/3", text(a, R.id.tv_preview_progress))
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        assertFalse(a.dialog!!.isAdded)
    }

    @Test fun otherTypesShowServerResults() {
        val c = run(2, img("car.png", 40, 30)); val l = run(4, img("lic.png", 420, 120, "SCAN 2024"))
        val w = run(7, img("w.png", 50, 20)); val r = run(8, img("r.png", 20, 6))
        // Waits until each screen shows a result and its dialog has been removed.
        listOf(c, l, w, r).forEach { a -> waitFor { res(a).isNotEmpty() && !a.dialog!!.isAdded } }
        // Results are formatted from the server replies: the car name with year and confidence,
        // numbered licence fields, the wine name with description lines, and a fixed message for
        // restoration.
        assertEquals("40x30 car  年份：2024  可信度：1.00", res(c))
        assertEquals("1：SCAN 2024", res(l))
        assertEquals("50x20\nWhite wine 50x20\nmean colour #FFFFFF", res(w))
        assertEquals("图像修复完成", res(r))
        // The restored image is shown on the screen; for the 20x6 source it is 8 pixels wide.
        assertEquals(8, (r.findViewById<ImageView>(R.id.iv_preview_photo).drawable as BitmapDrawable).bitmap.width)
    }

    @Test fun emptyTokenOrNoPhotoClosesDialogWithoutResult() {
        // A path that does not exist fails at compression, and the dialog still closes.
        val b = run(4, "/none.png")
        waitFor { toast() == "图片压缩失败" && !b.dialog!!.isAdded }
        // An empty aiApiKey makes recognition fail for types 2 and 4. The toast is reset first so
        // that an earlier identical toast cannot satisfy the wait, and the result text stays
        // empty.
        WYAppConfig.aiApiKey = ""
        for (t in listOf(2, 4)) {
            ShadowToast.reset()
            val a = run(t, img("t.png", 40, 30))
            waitFor { toast() == "识别失败，请检查网络" }
            assertFalse(a.dialog!!.isAdded)
            assertEquals("", res(a))
        }
    }

    @Test fun qrAnalyzerDecodesYuvRefusesOtherFormats() {
        val m = QRCodeWriter().encode("scan-42", BarcodeFormat.QR_CODE, 200, 200)
        // Builds a 200x200 luminance plane stored with a row stride of 208. Black modules are 0,
        // while white modules and the 8 padding bytes of each row are -1, that is 0xFF.
        val y = ByteArray(208 * 200) { i -> if (i % 208 < 200 && m.get(i % 208, i / 208)) 0 else -1 }
        var closed = 0
        // A dynamic proxy acts as the frame: it reports the given format, 200 for width and
        // height, and counts calls to close. Any other call returns one plane whose buffer wraps
        // the bytes and whose other getters return 208.
        fun frame(fmt: Int) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy::class.java)) { _, x, _ ->
            when (x.name) {
                "getFormat" -> fmt; "getWidth", "getHeight" -> 200; "close" -> closed++
                else -> arrayOf(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageProxy.PlaneProxy::class.java)) { _, z, _ ->
                    if (z.name == "getBuffer") ByteBuffer.wrap(y) else 208 } as ImageProxy.PlaneProxy)
            }
        } as ImageProxy
        val got = mutableListOf<String?>()
        val an = YDQRcodeAnalyzer { got.add(it) }
        an.analyze(frame(ImageFormat.YUV_420_888))
        // A YUV frame is decoded to the encoded text and closed once.
        assertEquals(listOf("scan-42"), got); assertEquals(1, closed)
        an.analyze(frame(ImageFormat.JPEG))
        // A JPEG frame is not decoded but is still closed.
        assertEquals(2, closed); assertEquals(1, got.size)
    }
}
