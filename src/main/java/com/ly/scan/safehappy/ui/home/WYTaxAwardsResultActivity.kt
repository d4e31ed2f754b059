/*
 * Shows the tax on a bonus. The "preTaxIncome" extra is taxed with YDTaxUtils.awardsTax, and the
 * bonus, month salary, tax and net bonus are displayed formatted.
 */
package com.ly.scan.safehappy.ui.home

import android.os.Bundle
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.YDStatusBarUtil
import com.ly.scan.safehappy.util.YDTaxUtils
import kotlinx.android.synthetic.main.activity_tax_awards_result.*

class WYTaxAwardsResultActivity : WYBaseActivity() {
    override fun setLayoutId(): Int = R.layout.activity_tax_awards_result

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, rl_top)
        iv_back.setOnClickListener { finish() }
    }

    override fun initData() {
        // Missing or non-numeric extras count as 0; the month salary is only displayed and plays
        // no part in the tax.
        val bonus = intent.getStringExtra("preTaxIncome")?.toDoubleOrNull() ?: 0.0
        val monthSalary = intent.getStringExtra("monthSalary")?.toDoubleOrNull() ?: 0.0
        val result = YDTaxUtils.awardsTax(bonus)
        tv_awards.text = YDTaxUtils.format(bonus)
        tv_month_salary.text = YDTaxUtils.format(monthSalary)
        tv_tax.text = YDTaxUtils.format(result.tax)
        tv_net_awards.text = YDTaxUtils.format(result.net)
    }
}
