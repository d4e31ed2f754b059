package com.ly.scan.safehappy

import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import org.robolectric.RuntimeEnvironment
import com.ly.scan.safehappy.ui.WYMainActivity
import com.ly.scan.safehappy.bean.WYPhotosBean
import com.ly.scan.safehappy.ui.camera.WYCameraNewActivity
import com.ly.scan.safehappy.ui.camera.WYPhotoPreviewActivity
import com.ly.scan.safehappy.ui.home.WYHomeFragmentScan
import com.ly.scan.safehappy.ui.mine.WYMineDocumentFragment
import com.ly.scan.safehappy.ui.tools.BLCalSCActivity
import com.ly.scan.safehappy.util.YDMmkvUtil
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun launch(intent: Intent? = null): WYMainActivity {
        val controller = if (intent == null) Robolectric.buildActivity(WYMainActivity::class.java)
        else Robolectric.buildActivity(WYMainActivity::class.java, intent)
        return controller.setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun startsOnTheHomeTabAndSwitchesToDocuments() {
        val activity = launch()
        // Exactly one home fragment must be attached; single() fails otherwise.
        val home = activity.supportFragmentManager.fragments.filterIsInstance<WYHomeFragmentScan>().single()
        assertTrue(home.isVisible)
        assertTrue(activity.findViewById<LinearLayout>(R.id.ll_one).isSelected)

        // The documents tab shows its fragment, hides home rather than removing it, and clears the
        // selected state of the home tab.
        activity.findViewById<LinearLayout>(R.id.ll_two).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.mineDocumentFragment!!.isVisible)
        assertTrue(home.isHidden)
        assertFalse(activity.findViewById<LinearLayout>(R.id.ll_one).isSelected)

        activity.findViewById<LinearLayout>(R.id.ll_one).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.isVisible && activity.mineDocumentFragment!!.isHidden)
        assertTrue(activity.mineDocumentFragment is WYMineDocumentFragment)
    }

    @Test
    fun cameraButtonOpensTheScanCamera() {
        val activity = launch()
        activity.findViewById<android.view.View>(R.id.iv_three).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WYCameraNewActivity::class.java.name, started.component!!.className)
        // The centre camera button opens the scan camera with contentType 0.
        assertEquals(0, started.getIntExtra("contentType", -1))
    }

    @Test
    fun backTwiceWithinTwoSecondsFinishes() {
        val slow = launch()
        slow.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        // Waits 2.1 seconds of real time rather than looper time, so the second press falls
        // outside the two-second window and the activity does not finish.
        Thread.sleep(2100)
        slow.onBackPressed()
        assertFalse(slow.isFinishing)
        val quick = launch()
        quick.onBackPressed()
        // Two presses with no pause between them finish the activity.
        quick.onBackPressed()
        assertTrue(quick.isFinishing)
    }

    @Test
    fun launchExtrasOpenToolsOrRefuseScanOffline() {
        val context = RuntimeEnvironment.getApplication()
        val sc = launch(Intent(context, WYMainActivity::class.java).putExtra("intent", "sc"))
        assertEquals(BLCalSCActivity::class.java.name, shadowOf(sc).nextStartedActivity.component!!.className)
        // The extra is cleared once it has been handled.
        assertNull(sc.intent.getStringExtra("intent"))

        val cm = context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        // With no active network, the DCScan extra only toasts and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null)
        val scan = launch(Intent(context, WYMainActivity::class.java).putExtra("intent", "DCScan"))
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(scan).nextStartedActivity)
    }

    @Test
    fun scanExtraFetchesTheTokenThenPreviewsTheCameraResult() {
        StandInHost.start()
        YDMmkvUtil.set("access_token", "")
        val context = RuntimeEnvironment.getApplication()
        val activity = launch(Intent(context, WYMainActivity::class.java).putExtra("intent", "tjsy"))
        var started: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds of wall time, advancing the looper 50 ms per round, until
        // the camera is started for a result.
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            started = shadowOf(activity).nextStartedActivityForResult?.intent
        }
        assertEquals(2, started!!.getIntExtra("contentType", -1))
        assertTrue(started.getStringExtra("outputFilePath")!!.isNotEmpty())
        assertTrue(YDMmkvUtil.getString("access_token").isNotEmpty())
        val camera = Robolectric.buildActivity(WYCameraNewActivity::class.java, started).setup().get()
        // An 8x8 red PNG is passed as the taken photo, and the camera's result is then handed back
        // to the main activity.
        camera.onPhotoTaken(TestImages.file(context.filesDir, "t.png", TestImages.png(8, 8, java.awt.Color.RED)).path)
        shadowOf(activity).receiveResult(started, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(WYPhotoPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(2, preview.getIntExtra("contentType", -1))
        // The preview receives contentType 2 and a single path, which is the outputFilePath the
        // camera was given.
        assertEquals(listOf(started.getStringExtra("outputFilePath")), (preview.getSerializableExtra("photos") as WYPhotosBean).paths)
    }
}
