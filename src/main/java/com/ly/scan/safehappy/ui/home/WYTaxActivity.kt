/*
 * Adds WYTaxFragment to its container when first created.
 */
package com.ly.scan.safehappy.ui.home

import android.os.Bundle
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.ui.base.WYBaseActivity

/** Hosts the tax calculator fragment. */
class WYTaxActivity : WYBaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_tax_host

    override fun initView(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_tax_container, WYTaxFragment())
                .commit()
        }
    }

    override fun initData() {}
}
