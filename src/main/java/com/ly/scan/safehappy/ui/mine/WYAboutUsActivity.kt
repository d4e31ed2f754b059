/*
 * Shows a static about screen. The base class takes the layout from setLayoutId, initView makes
 * the back arrow close the activity, and initData styles the status bar and fills in the title and
 * version text.
 */
package com.ly.scan.safehappy.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.YDAppUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil

class WYAboutUsActivity : WYBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.yd_activity_about_us_sup
    }

    override fun initData() {
        YDStatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        YDStatusBarUtil.darkMode(this, false)


        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // The version name gets a "V" prefix, so a version name of "1.0" shows as "V1.0".
        findViewById<TextView>(R.id.tv_version).text = "V" + YDAppUtils.getAppVersionName()

    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
