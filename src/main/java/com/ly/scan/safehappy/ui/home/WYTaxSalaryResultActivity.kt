/*
 * Shows the monthly salary tax for the WYTaxBean passed as "taxBean", and actionStart builds that
 * intent. initData turns the salary and six personal contribution rates into numbers and hands
 * them, with the deduction sum, to YDTaxUtils.salaryTax. It then displays the city, salary,
 * deduction, contributions, tax and net salary.
 */
package com.ly.scan.safehappy.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.bean.WYTaxBean
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.YDStatusBarUtil
import com.ly.scan.safehappy.util.YDTaxUtils
import kotlinx.android.synthetic.main.activity_tax_salary_result.*

class WYTaxSalaryResultActivity : WYBaseActivity() {
    companion object {
        const val EXTRA_TAX_BEAN = "taxBean"

        fun actionStart(activity: Activity, bean: WYTaxBean) {
            val intent = Intent(activity, WYTaxSalaryResultActivity::class.java)
            intent.putExtra(EXTRA_TAX_BEAN, bean)
            activity.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_tax_salary_result

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, rl_top)
        iv_back.setOnClickListener { finish() }
    }

    override fun initData() {
        // A missing or differently typed extra closes the screen at once; return finish() compiles
        // because finish returns Unit.
        val bean = intent.getSerializableExtra(EXTRA_TAX_BEAN) as? WYTaxBean ?: return finish()
        // A salary that does not parse counts as 0.
        val salary = bean.salary.toDoubleOrNull() ?: 0.0
        // Empty rate fields count as 0%.
        val rates = listOf(
            bean.personalPension, bean.personalTreatment, bean.personalUnemployment,
            bean.personalInjury, bean.personalFertility, bean.personalProvidentFund
        ).map { it.toDoubleOrNull() ?: 0.0 }
        // Rates are passed in the order pension, treatment, unemployment, injury, fertility,
        // provident fund.
        val result = YDTaxUtils.salaryTax(salary, rates, bean.sum)
        tv_city.text = bean.city
        tv_salary.text = YDTaxUtils.format(salary)
        tv_deduction.text = bean.sum.toString()
        tv_contributions.text = YDTaxUtils.format(result.contributions)
        tv_tax.text = YDTaxUtils.format(result.tax)
        tv_net_salary.text = YDTaxUtils.format(result.net)
    }
}
