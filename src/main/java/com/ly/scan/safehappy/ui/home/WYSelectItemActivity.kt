/*
 * Lets the user tick deductions and, on confirm, returns how many are ticked and their monthly
 * total.
 */
package com.ly.scan.safehappy.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil
import kotlinx.android.synthetic.main.activity_select_item.*

/** Special additional deductions; returns "count" and "sum" (monthly yuan). */
class WYSelectItemActivity : WYBaseActivity() {
    // Each checkbox id is paired with its monthly amount; serious illness counts toward "count"
    // but adds 0 to "sum".
    private val items = listOf(
        R.id.cb_children_education to 1000,
        R.id.cb_continuing_education to 400,
        R.id.cb_serious_illness to 0,
        R.id.cb_housing_loan to 1000,
        R.id.cb_housing_rent to 1500,
        R.id.cb_support_elderly to 2000
    )

    override fun setLayoutId(): Int = R.layout.activity_select_item

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, rl_top)
        iv_back.setOnClickListener { finish() }
        YDRxUtils.doubleClick(bt_confirm, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                val checked = items.filter { findViewById<CheckBox>(it.first).isChecked }
                val intent = Intent()
                intent.putExtra("count", checked.size)
                // For example, children education and housing rent give count 2 and sum 1000 +
                // 1500 = 2500; none ticked gives 0 and 0.
                intent.putExtra("sum", checked.sumOf { it.second })
                setResult(RESULT_OK, intent)
                finish()
            }
        })
    }

    override fun initData() {}
}
