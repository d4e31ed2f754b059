/*
 * Checks the home tiles of the main activity. Each tile must start the expected screen with the
 * expected extras, and the effect tiles must ask for permissions once and then open the camera. A
 * refused camera permission must lead to a tip dialog whose confirm button asks again. click
 * drains the main looper after each press, so work posted by the click is done before the asserts
 * run.
 */
package com.ly.scan.safehappy

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Looper
import com.ly.scan.safehappy.dialog.YDPermissionsTipDialog
import com.ly.scan.safehappy.ui.WYMainActivity
import com.ly.scan.safehappy.ui.camera.DSTakeCamActivity
import com.ly.scan.safehappy.ui.camera.WYCameraNewActivity
import com.ly.scan.safehappy.ui.home.WYPhotoFormatListActivity
import com.ly.scan.safehappy.ui.home.WYTaxActivity
import com.ly.scan.safehappy.ui.mine.WYProtectActivity
import com.ly.scan.safehappy.ui.tools.BLBMICalculatorActivity
import com.ly.scan.safehappy.ui.tools.BLCalHealthActivity
import com.ly.scan.safehappy.ui.tools.BLCalSCActivity
import com.ly.scan.safehappy.util.YDMmkvUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    /**
     * Built per test instance, because JUnit creates a new instance for each test method.
     */
    private val activity = Robolectric.buildActivity(WYMainActivity::class.java).setup().get()

    private fun click(id: Int) = activity.findViewById<android.view.View>(id).performClick().also {
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun next() = shadowOf(activity).nextStartedActivity

    @Test
    fun everyTileOpensItsScreen() {
        // The scan tiles all open the same camera screen and differ only in contentType; for
        // example, ll_home4 passes 2.
        val cameraTiles = mapOf(R.id.ll_home0 to 0, R.id.ll_home4 to 2, R.id.ll_home1 to 4, R.id.ll_home5 to 7, R.id.ll_home6 to 8, R.id.ll_home3 to 9)
        cameraTiles.forEach { (id, type) ->
            click(id)
            val intent = next()
            assertEquals(WYCameraNewActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("contentType", -1))
        }
        // Opening a camera tile is expected to store isFirst as true.
        assertTrue(YDMmkvUtil.getBoolean("isFirst"))
        val screens = mapOf(
            R.id.tv_home_app_name to WYProtectActivity::class.java, R.id.ll_home2 to WYPhotoFormatListActivity::class.java,
            R.id.iv_stature to BLCalSCActivity::class.java, R.id.iv_bmi to BLBMICalculatorActivity::class.java,
            R.id.iv_heath to BLCalHealthActivity::class.java, R.id.ll_tax to WYTaxActivity::class.java
        )
        screens.forEach { (id, screen) ->
            click(id)
            assertEquals(screen.name, next().component!!.className)
        }
    }

    @Test
    fun effectTilesAskOnceThenOpenTheCameraOrTheTipDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA)
        // With all three permissions granted, one click stores isHomeFragmentReqPer.
        click(R.id.ll_effect6)
        assertTrue(YDMmkvUtil.getBoolean("isHomeFragmentReqPer"))
        // By this point, three camera starts with type 6 and isTake set to true are expected to be
        // queued, and each is read off by next().
        repeat(3) {
            val intent = next()
            assertEquals(DSTakeCamActivity::class.java.name, intent.component!!.className)
            assertEquals(6, intent.getIntExtra("type", 0))
            assertTrue(intent.getBooleanExtra("isTake", false))
        }
        click(R.id.ll_effect12)
        assertEquals(12, next().getIntExtra("type", 0))

        // Once camera is denied, the tile shows the tip dialog and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA)
        click(R.id.ll_effect1)
        assertTrue(ShadowDialog.getLatestDialog() is YDPermissionsTipDialog && ShadowDialog.getLatestDialog().isShowing)
        assertEquals(null, next())
    }

    @Test
    fun tipDialogRetryAsksAgain() {
        click(R.id.ll_effect1)
        val r = shadowOf(activity).lastRequestedPermission
        r.requestedPermissions.forEach { shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        // All three permissions are denied (-1) with the rationale allowed. Confirming the dialog
        // must then issue a fresh request object.
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, IntArray(3) { -1 })
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_sure).performClick()
        assertNotSame(r, shadowOf(activity).lastRequestedPermission)
    }
}
