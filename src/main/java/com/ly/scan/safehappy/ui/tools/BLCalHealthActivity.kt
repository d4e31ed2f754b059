/*
 * Reads a height in cm and shows BLCalculator.standardWeight for it in kg with one decimal. Any
 * sex choice other than rb_female, including none, is treated as male.
 */
package com.ly.scan.safehappy.ui.tools

import android.os.Bundle
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil
import kotlinx.android.synthetic.main.activity_cal_health.*

/** Standard weight from height and sex. */
class BLCalHealthActivity : WYBaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_cal_health

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, rl_top)
        iv_back.setOnClickListener { finish() }
        YDRxUtils.doubleClick(bt_calculate, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                val height = positiveInput(et_height, "请输入身高") ?: return
                // For 170 cm a male gets (170 − 80) × 0.7 = 63.0kg and a female (170 − 70) × 0.6 =
                // 60.0kg.
                val weight = BLCalculator.standardWeight(height, rg_sex.checkedRadioButtonId != R.id.rb_female)
                tv_result.text = BLCalculator.format1(weight) + "kg"
            }
        })
    }

    override fun initData() {}
}
