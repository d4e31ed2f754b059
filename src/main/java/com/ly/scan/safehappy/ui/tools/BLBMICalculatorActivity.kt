/*
 * Reads height in cm and weight in kg, refuses missing or non-positive input with a toast, and
 * shows the BMI to one decimal followed by its BLCalculator.bmiLevel label. For example 170 cm and
 * 65 kg give 65 / 1.7² ≈ 22.49, shown as 22.5（正常）.
 */
package com.ly.scan.safehappy.ui.tools

import android.os.Bundle
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil
import kotlinx.android.synthetic.main.activity_bmi_calculator.*

class BLBMICalculatorActivity : WYBaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_bmi_calculator

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, rl_top)
        iv_back.setOnClickListener { finish() }
        YDRxUtils.doubleClick(bt_calculate, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                // Height is checked first, so with both fields empty only the height tip appears.
                val height = positiveInput(et_height, "请输入身高") ?: return
                val weight = positiveInput(et_weight, "请输入体重") ?: return
                val bmi = BLCalculator.bmi(weight, height)
                tv_result.text = BLCalculator.format1(bmi) + "（" + BLCalculator.bmiLevel(bmi) + "）"
            }
        })
    }

    override fun initData() {}
}
