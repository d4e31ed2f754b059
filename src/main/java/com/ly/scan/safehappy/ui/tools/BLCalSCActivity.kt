/*
 * Reads the father's and mother's heights in cm and shows BLCalculator.adultHeight to one decimal.
 * Any choice other than rb_girl, including none, counts as a boy.
 */
package com.ly.scan.safehappy.ui.tools

import android.os.Bundle
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil
import kotlinx.android.synthetic.main.activity_cal_sc.*

/** Adult height from the parents' heights. */
class BLCalSCActivity : WYBaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_cal_sc

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, rl_top)
        iv_back.setOnClickListener { finish() }
        YDRxUtils.doubleClick(bt_calculate, object : YDRxUtils.OnEvent {
            override fun onEventClick() {
                val father = positiveInput(et_father_height, "请输入父亲身高") ?: return
                val mother = positiveInput(et_mother_height, "请输入母亲身高") ?: return
                // With 175 and 160 a boy gets 335 × 1.08 / 2 = 180.9cm and a girl (175 × 0.923 +
                // 160) / 2 ≈ 160.76, shown as 160.8cm.
                val height = BLCalculator.adultHeight(father, mother, rg_sex.checkedRadioButtonId != R.id.rb_girl)
                tv_result.text = BLCalculator.format1(height) + "cm"
            }
        })
    }

    override fun initData() {}
}
