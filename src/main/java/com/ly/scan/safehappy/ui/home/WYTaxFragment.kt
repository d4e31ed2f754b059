/*
 * Drives a two-page tax calculator: a ViewPager holds a salary page (tab01) and a year-end bonus
 * page (tab02), and a two-button radio group stays in step with it in both directions. initView
 * inflates both pages, caches the salary page's input views in fields, and wires its clicks. Two
 * picker activities send their results back through onActivityResult, which fills the cached
 * fields and the deduction total `sum`. The salary button validates the salary, packs everything
 * into a WYTaxBean and hands it to WYTaxSalaryResultActivity. The bonus button validates both
 * amounts and passes them as raw string extras to WYTaxAwardsResultActivity.
 */
package com.ly.scan.safehappy.ui.home

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager.OnPageChangeListener

import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.bean.WYCityBean
import com.ly.scan.safehappy.bean.WYTaxBean
import com.ly.scan.safehappy.ui.base.WYBaseFragment
import com.ly.scan.safehappy.util.YDRxUtils
import com.ly.scan.safehappy.util.YDStatusBarUtil

import kotlinx.android.synthetic.main.fragment_tax.*

class WYTaxFragment :WYBaseFragment(){
    // Views on the salary page, looked up once in initView so onActivityResult can write to them;
    // they are null until then, and the safe calls below skip them while null.
    private var tv_select_location: TextView? = null
    private var tv_select_item: TextView? = null
    private var et_personal_pension: EditText? = null
    private var et_unit_pension: EditText? = null
    private var et_personal_treatment: EditText? = null
    private var et_unit_treatment: EditText? = null
    private var et_personal_unemployment: EditText? = null
    private var et_unit_unemployment: EditText? = null
    private var et_personal_injury: EditText? = null
    private var et_unit_injury: EditText? = null
    private var et_personal_fertility: EditText? = null
    private var et_unit_fertility: EditText? = null
    private var et_personal_provident_fund: EditText? = null
    private var et_unit_provident_fund: EditText? = null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_tax
    }
    // Opens on the salary page, which is index 0 in mViews.
    override fun initData() {
        viewPager.currentItem = 0
    }
    // Whether ll_pay_item is currently expanded; false means the next click on rl_pay_item shows
    // the list.
    private var isShowItem:Boolean = false
    // Underline shown below the active radio button; initView gives it bounds, because
    // setCompoundDrawables draws with the drawable's existing bounds.
    private var drawable: Drawable? = null
    // Styles button one as active (dark bold text with the underline) and button two as inactive
    // (gray normal text, no drawable); both the radio listener and onPageSelected call it, so
    // either way of switching gives the same look.
    private fun updateTaxRadioOne(){
        tax_radio_one.isSelected = true
        tax_radio_one.isChecked = true
        tax_radio_one.setTextColor(requireActivity().getColor(R.color.color_484848))
        tax_radio_two.setTextColor(requireActivity().getColor(R.color.color_959595))
        tax_radio_one.setTypeface(null, Typeface.BOLD)
        tax_radio_two.setTypeface(null, Typeface.NORMAL)
        tax_radio_one.setCompoundDrawables(null,null,null,drawable)
        tax_radio_two.setCompoundDrawables(null,null,null,null)
    }

    // Mirror of updateTaxRadioOne with the roles of the two buttons swapped.
    private fun updateTaxRadioTwo(){
        tax_radio_two.isSelected = true
        tax_radio_two.isChecked = true
        tax_radio_one.setTextColor(requireActivity().getColor(R.color.color_959595))
        tax_radio_two.setTextColor(requireActivity().getColor(R.color.color_484848))
        tax_radio_two.setTypeface(null, Typeface.BOLD)
        tax_radio_one.setTypeface(null, Typeface.NORMAL)
        tax_radio_two.setCompoundDrawables(null,null,null,drawable)
        tax_radio_one.setCompoundDrawables(null,null,null,null)
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView() {
        YDStatusBarUtil.setPaddingSmart(activity!!,rl_top)
        YDStatusBarUtil.darkMode(requireActivity(), true)
        drawable = resources.getDrawable(R.drawable.bg_64dace, null)
        if (drawable != null){
            drawable?.let {
                val minWidth = it.minimumWidth
                val minHeight = it.minimumHeight
                // Sizes the drawable to its minimum width and height; with empty bounds the
                // underline would have no size.
                it.setBounds(0,0,minWidth,minHeight)
            }
        }
        // Tapping a radio button moves the pager, and onPageSelected then restyles the buttons
        // again. The loop ends there: setting isChecked on a button that is already checked does
        // not fire this listener a second time.
        tax_radio_group.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.tax_radio_one ->{
                    viewPager.currentItem = 0
                    updateTaxRadioOne()
                }
                R.id.tax_radio_two ->{
                    viewPager.currentItem = 1
                    updateTaxRadioTwo()
                }
            }
        }
        // Both pages are inflated without a parent; the adapter below attaches them to the pager.
        val tab01 = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_tax_one, null)
        val tab02 = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_tax_two, null)
        val rl_pay_item = tab01.findViewById<RelativeLayout>(R.id.rl_pay_item);
        val iv_arrow = tab01.findViewById<ImageView>(R.id.iv_arrow);
        val ll_pay_item = tab01.findViewById<LinearLayout>(R.id.ll_pay_item);
        tv_select_location = tab01.findViewById(R.id.tv_select_location)
        tv_select_item = tab01.findViewById(R.id.tv_select_item)
        et_personal_pension = tab01.findViewById(R.id.et_personal_pension)
        et_unit_pension = tab01.findViewById(R.id.et_unit_pension)
        et_personal_treatment = tab01.findViewById(R.id.et_personal_treatment)
        et_unit_treatment = tab01.findViewById(R.id.et_unit_treatment)
        et_personal_unemployment = tab01.findViewById(R.id.et_personal_unemployment)
        et_unit_unemployment = tab01.findViewById(R.id.et_unit_unemployment)
        et_personal_injury = tab01.findViewById(R.id.et_personal_injury)
        et_unit_injury = tab01.findViewById(R.id.et_unit_injury)
        et_personal_fertility = tab01.findViewById(R.id.et_personal_fertility)
        et_unit_fertility = tab01.findViewById(R.id.et_unit_fertility)
        et_personal_provident_fund = tab01.findViewById(R.id.et_personal_provident_fund)
        et_unit_provident_fund = tab01.findViewById(R.id.et_unit_provident_fund)
        // Toggles the pay-item list and its arrow; the flag flips after the views change, so it
        // always holds the state now on screen.
        rl_pay_item.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (isShowItem) {
                            iv_arrow.setImageResource(R.mipmap.iv_arrow_gray_down)
                            ll_pay_item.visibility = View.GONE
                        } else {
                            iv_arrow.setImageResource(R.mipmap.iv_arrow_gray_up)
                            ll_pay_item.visibility = View.VISIBLE
                        }
                        isShowItem = !isShowItem
                    }
                })
        // Opens the city picker; the chosen city comes back in onActivityResult under
        // REQUEST_CODE_TAX_SELECT_CITY. The `!!` throws if the layout lacks this view.
        YDRxUtils.doubleClick(tv_select_location!!,
                object : YDRxUtils.OnEvent {
                    override fun onEventClick() {
                        startActivityForResult(
                            Intent(requireActivity(), WYSelectCityActivity::class.java),
                            REQUEST_CODE_TAX_SELECT_CITY
                        )
                    }
                })
        // Opens the deduction-item picker; its count and sum come back under
        // REQUEST_CODE_TAX_SELECT_ITEM.
        YDRxUtils.doubleClick(tv_select_item!!,
                object : YDRxUtils.OnEvent {
                    override fun onEventClick() {
                        startActivityForResult(
                            Intent(requireActivity(), WYSelectItemActivity::class.java),
                            REQUEST_CODE_TAX_SELECT_ITEM
                        )
                    }
                })

        YDRxUtils.doubleClick(tab01.findViewById(R.id.bt_start_1),
                object : YDRxUtils.OnEvent {
                    override fun onEventClick() {
                        // Checks run in order and the first failure shows its toast and returns;
                        // an empty field gets the "enter salary" message.
                        if (tab01.findViewById<EditText>(R.id.et_salary).text.toString().length == 0) {
                            Toast.makeText(requireActivity(), "请输入税前工资！", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // Text that is not a number becomes 0.0, so "abc", "0" and "-5" all get
                        // the "cannot be 0" toast, while "12.5" passes.
                        if ((tab01.findViewById<EditText>(R.id.et_salary).text.toString().toDoubleOrNull() ?: 0.0) <= 0) {
                            Toast.makeText(requireActivity(), "税前工资不能为0！", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // Apart from the salary, the fields go in as raw strings that may be
                        // empty; sum is 0 until an item is picked and falls back to 0 when null.
                        val taxBean = WYTaxBean(
                            tv_select_location?.text.toString(),//城市
                            tab01.findViewById<EditText>(R.id.et_salary).text.toString(),//准确的税前工资
                            sum?:0,//专项附加扣除
                            et_personal_pension?.text.toString(),//个人养老保险
                            tab01.findViewById<EditText>(R.id.et_unit_pension).text.toString(),//单位养老保险
                            tab01.findViewById<EditText>(R.id.et_personal_treatment).text.toString(),//个人医疗保险
                            tab01.findViewById<EditText>(R.id.et_unit_treatment).text.toString(),//单位医疗保险
                            tab01.findViewById<EditText>(R.id.et_personal_unemployment).text.toString(),//个人失业保险
                            tab01.findViewById<EditText>(R.id.et_unit_unemployment).text.toString(),//单位失业保险
                            tab01.findViewById<EditText>(R.id.et_personal_injury).text.toString(),//个人工伤保险
                            tab01.findViewById<EditText>(R.id.et_unit_injury).text.toString(),//单位工伤保险
                            tab01.findViewById<EditText>(R.id.et_personal_fertility).text.toString(),//个人生育保险
                            tab01.findViewById<EditText>(R.id.et_unit_fertility).text.toString(),//单位生育保险
                            tab01.findViewById<EditText>(R.id.et_personal_provident_fund).text.toString(),//个人公积金
                            tab01.findViewById<EditText>(R.id.et_unit_provident_fund).text.toString() //单位公积金
                        )
                        WYTaxSalaryResultActivity.actionStart(requireActivity(),taxBean)
                    }
                })

        YDRxUtils.doubleClick(tab02.findViewById(R.id.bt_start_2),
                object : YDRxUtils.OnEvent {
                    override fun onEventClick() {
                        // The bonus is checked first (empty, then not a positive number), then the
                        // monthly salary the same way; the first failure stops the click.
                        if (tab02.findViewById<EditText>(R.id.et_awards).text.toString().length == 0) {
                            Toast.makeText(requireActivity(), "请输入年终奖！", Toast.LENGTH_SHORT).show()
                            return
                        }
                        if ((tab02.findViewById<EditText>(R.id.et_awards).text.toString().toDoubleOrNull() ?: 0.0) <= 0) {
                            Toast.makeText(requireActivity(), "年终奖不能为0！", Toast.LENGTH_SHORT).show()
                            return
                        }
                        if (tab02.findViewById<EditText>(R.id.et_month_salary).text.toString().length == 0) {
                            Toast.makeText(requireActivity(), "请输入当月工资！", Toast.LENGTH_SHORT).show()
                            return
                        }
                        if ((tab02.findViewById<EditText>(R.id.et_month_salary).text.toString().toDoubleOrNull() ?: 0.0) <= 0) {
                            Toast.makeText(requireActivity(), "当月工资不能为0！", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // Both amounts are sent as unparsed strings; the bonus travels under the
                        // key "preTaxIncome".
                        val intent = Intent(requireActivity(), WYTaxAwardsResultActivity::class.java)
                        intent.putExtra("preTaxIncome",tab02.findViewById<EditText>(R.id.et_awards).text.toString())
                        intent.putExtra("monthSalary",tab02.findViewById<EditText>(R.id.et_month_salary).text.toString())
                        startActivity(intent)
                    }
                })

        //初始化适配器对象
        mViews.add(tab01)
        // The list index is the page index, and it lines up with the radio buttons: 0 for salary,
        // 1 for bonus.
        mViews.add(tab02)
        // Serves the two prebuilt views rather than creating pages: instantiateItem attaches the
        // stored view and returns it as the page key, so isViewFromObject can compare the view
        // against that key directly.
        mAdapter = object : PagerAdapter(){
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(mViews[position])
            }

            override fun getCount(): Int {
                return mViews.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(mViews[position])
                return mViews[position]
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }
        }
        viewPager.adapter = mAdapter
        viewPager.setOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            // Restyles the radio buttons after a swipe; currentItem matches position here. Setting
            // isChecked in the update methods makes the radio listener set the same page again.
            override fun onPageSelected(position: Int) {
                when (viewPager.currentItem) {
                    0 -> updateTaxRadioOne()
                    1 -> updateTaxRadioTwo()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }
    private val mViews: MutableList<View> = ArrayList()//用于存放Viewpager的view
    private var mAdapter: PagerAdapter? = null//Viewpager的适配器
    private val REQUEST_CODE_TAX_SELECT_CITY = 10000 //选择城市请求码
    private val REQUEST_CODE_TAX_SELECT_ITEM = 10001 //选择扣除项目请求码
    // Deduction total from the item picker; it is nullable because reading it from a null result
    // Intent gives null.
    private var sum:Int? = 0
    override open fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_TAX_SELECT_CITY) {
            if (resultCode == RESULT_OK) {
                // A null Intent or a missing "CityBean" extra makes this non-null cast throw.
                val cityBean = data?.getSerializableExtra("CityBean") as WYCityBean
                // For ids below 8 the first two characters of the title are dropped: "ABcdef"
                // would show as "cdef". A title shorter than two characters makes substring throw.
                if (cityBean.id <8){
                    tv_select_location?.text = cityBean.title.substring(2,cityBean.title.length)
                }else{
                    tv_select_location?.text = cityBean.title
                }
                // All twelve contribution fields are overwritten with the chosen city's values,
                // which replaces anything the user typed.
                et_personal_pension?.setText(cityBean.personalPension)
                et_unit_pension?.setText(cityBean.unitPension)
                et_personal_treatment?.setText(cityBean.personalTreatment)
                et_unit_treatment?.setText(cityBean.unitTreatment)
                et_personal_unemployment?.setText(cityBean.personalUnemployment)
                et_unit_unemployment?.setText(cityBean.unitUnemployment)
                et_personal_injury?.setText(cityBean.personalInjury)
                et_unit_injury?.setText(cityBean.unitInjury)
                et_personal_fertility?.setText(cityBean.personalFertility)
                et_unit_fertility?.setText(cityBean.unitFertility)
                et_personal_provident_fund?.setText(cityBean.personalProvidentFund)
                et_unit_provident_fund?.setText(cityBean.unitProvidentFund)
            }
        }else if (requestCode == REQUEST_CODE_TAX_SELECT_ITEM) {
            if (resultCode == RESULT_OK) {
                // The label takes the form "N项(S元)", for example 3 items totalling 2000 give
                // "3项(2000元)". With a null Intent both count and sum are null, and the salary bean
                // then uses 0 for sum.
                val count = data?.getIntExtra("count",0)
                sum = data?.getIntExtra("sum",0)
                tv_select_item?.text = "${count}项(${sum}元)"
            }
        }
    }
}
