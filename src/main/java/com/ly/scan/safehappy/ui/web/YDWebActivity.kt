/*
 * Loads a bundled HTML page named by the "key" extra from the app's assets under web/ and shows
 * the "title" extra in its top bar. A missing key leaves the page blank and a missing title leaves
 * the title empty. Back first walks the WebView's history and only then closes the screen.
 */
package com.ly.scan.safehappy.ui.web

import android.os.Bundle
import android.webkit.WebViewClient
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.YDStatusBarUtil
import kotlinx.android.synthetic.main.yd_activity_web_sup.*

/**
 * Shows a local page: file:///android_asset/web/<key>.html.
 */
class YDWebActivity : WYBaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.yd_activity_web_sup
    }

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, rl_web_top)
        YDStatusBarUtil.darkMode(this)
        iv_web_back.setOnClickListener { finish() }
        tv_web_title.text = intent.getStringExtra(EXTRA_TITLE) ?: ""
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to another app.
        web_view.webViewClient = WebViewClient()
    }

    override fun initData() {
        val key = intent.getStringExtra(EXTRA_KEY) ?: return
        web_view.loadUrl("file:///android_asset/web/$key.html")
    }

    override fun onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val EXTRA_KEY = "key"
        const val EXTRA_TITLE = "title"
    }
}
