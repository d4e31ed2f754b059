/*
 * Robolectric tests for the tax screen, the health calculators and the photo format screen, driven
 * through short helpers. c clicks a view and then runs two seconds of main-looper time. k types a
 * value, presses bt_calculate and accepts the expected text from either the latest toast or
 * tv_result. pick clicks a view, checks which activity was started for a result, builds that
 * activity, acts on it through f and hands its result code and intent back to the caller.
 * YDTaxUtils and BLCalculator are also checked directly.
 */
package com.ly.scan.safehappy

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.*
import com.ly.scan.safehappy.R.id.*
import com.ly.scan.safehappy.ui.home.*
import com.ly.scan.safehappy.ui.tools.*
import com.ly.scan.safehappy.util.YDTaxUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast

@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    fun eq(e: Any?, x: Any?) = assertEquals(e, x)
    fun <T : Activity> go(k: Class<T>, i: Intent? = null) = buildActivity(k, i).setup().get()!!
    fun idle() = shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
    fun Activity.c(id: Int) { findViewById<View>(id).performClick(); idle() }
    fun Activity.s(id: Int, t: String) = findViewById<TextView>(id).setText(t)
    fun Activity.t(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.k(id: Int, v: String, e: String) { s(id, v); c(bt_calculate); assertTrue(e, e == toast() || e == t(tv_result)) }
    fun <T : Activity> Activity.pick(id: Int, k: Class<T>, f: T.() -> Unit) {
        c(id); val r = shadowOf(this).nextStartedActivityForResult.intent; eq(k.name, r.component!!.className)
        val p = go(k, r).apply(f); shadowOf(this).receiveResult(r, shadowOf(p).resultCode, shadowOf(p).resultIntent); idle()
    }

    @Test fun salaryTab() {
        val a = go(WYTaxActivity::class.java); idle()
        a.c(bt_start_1); eq("请输入税前工资！", toast())
        // A lone "." is not empty but must count as zero.
        a.s(et_salary, "."); a.c(bt_start_1); eq("税前工资不能为0！", toast())
        // List position 8 must pick 天津 and position 0 must pick 北京. Beijing is picked last, so the
        // later checks run with it selected.
        for ((n, e) in listOf(8 to "天津", 0 to "北京")) { a.pick(tv_select_location, WYSelectCityActivity::class.java) {
            findViewById<ListView>(lv_city).performItemClick(null, n, 0) }; eq(e, a.t(tv_select_location)) }
        // getFocusables(2) (FOCUS_FORWARD) lists the focusable views inside ll_pay_item in order.
        // Each must be a TextView, and their texts must match this sequence.
        a.c(rl_pay_item); eq("8,16,2,9.8,0.5,0.5,0,0.4,0,0.8,12,12", a.findViewById<View>(ll_pay_item).getFocusables(2).joinToString(",") { (it as TextView).text })
        a.pick(tv_select_item, WYSelectItemActivity::class.java) { c(cb_housing_rent); c(cb_support_elderly); c(bt_confirm) }
        eq("2项(3500元)", a.t(tv_select_item))
        a.s(et_salary, "20000"); a.c(bt_start_1)
        val r = go(WYTaxSalaryResultActivity::class.java, shadowOf(a).nextStartedActivity)
        eq("490.00 15010.00", r.t(tv_tax) + " " + r.t(tv_net_salary))
    }

    @Test fun bonusTabAndTabs() {
        val a = go(WYTaxActivity::class.java); idle()
        val v = a.findViewById<androidx.viewpager.widget.ViewPager>(viewPager)
        a.c(tax_radio_two); eq(1, v.currentItem)
        // Each entry is awards,monthSalary,message, and an empty message means no toast is
        // checked. That is the last, valid case, which starts the result screen. "." and "-" must
        // count as zero.
        for (s in listOf(",,请输入年终奖！", ".,,年终奖不能为0！", "36001,,请输入当月工资！", "36001,-,当月工资不能为0！", "36001,8000,")) {
            val (x, y, m) = s.split(","); a.s(et_awards, x); a.s(et_month_salary, y); a.c(bt_start_2); if (m > "") eq(m, toast())
        }
        val n = shadowOf(a).nextStartedActivity; eq("8000", n.getStringExtra("monthSalary"))
        val r = go(WYTaxAwardsResultActivity::class.java, n)
        // 36001 is just above the 36000 that awardsTax taxes at 3% (1080.00), and 3390.10 is 10%
        // of 36001 less 210. The net pay is 36001 − 3390.10 = 32610.90.
        eq("3390.10 32610.90", r.t(tv_tax) + " " + r.t(tv_net_awards))
        // Moving the pager back must re-check the first radio button, so the pager and the tabs
        // follow each other both ways.
        v.currentItem = 0; idle()
        eq(tax_radio_one, a.findViewById<RadioGroup>(tax_radio_group).checkedRadioButtonId)
    }

    @Test fun taxAndBmiRules() {
        // band(x) returns (rate, amount subtracted). At each edge x, x stays in band i and x +
        // 0.01 moves to band i + 1, yet the tax may change by less than 0.005. At 3000, for
        // example, the 10% band must subtract 210 more than the 3% band.
        val u = YDTaxUtils; val r = listOf(.03, .1, .2, .25, .3, .35, .45)
        fun tax(x: Double) = u.band(x).let { x * it.first - it.second }
        listOf(3e3, 12e3, 25e3, 35e3, 55e3, 8e4).forEachIndexed { i, x ->
            eq(r[i], u.band(x).first); eq(r[i + 1], u.band(x + .01).first); assertEquals(tax(x), tax(x + .01), .005)
        }
        eq(0.0, u.salaryTax(6000.0, listOf(), 1000).tax)
        eq("1080.00", u.format(u.awardsTax(36000.0).tax)); eq(.45, u.awardsTax(960001.0).rate)
        // The edges belong to the upper level: 18.5 is already normal (正常), 24.0 is overweight
        // (偏胖) and 28.0 is obese (肥胖).
        eq("偏瘦正常正常偏胖偏胖肥胖", listOf(18.49, 18.5, 23.99, 24.0, 27.99, 28.0).joinToString("") { BLCalculator.bmiLevel(it) })
    }

    @Test fun calculators() {
        var a: Activity = go(BLBMICalculatorActivity::class.java)
        // 70 kg at 175 cm gives 70 / 1.75² ≈ 22.86, shown as 22.9 with the normal label.
        a.k(et_height, "", "请输入身高"); a.k(et_height, "175", "请输入体重"); a.k(et_weight, "70", "22.9（正常）")
        a = go(BLCalHealthActivity::class.java)
        // The same height must give a lower result once rb_female is checked. The same applies to
        // rb_girl below.
        a.k(et_height, "", "请输入身高"); a.k(et_height, "170", "63.0kg"); a.c(rb_female); a.k(et_height, "170", "60.0kg")
        a = go(BLCalSCActivity::class.java)
        a.k(et_father_height, "", "请输入父亲身高"); a.k(et_father_height, "180", "请输入母亲身高")
        a.k(et_mother_height, "160", "183.6cm"); a.c(rb_girl); a.k(et_mother_height, "160", "163.1cm")
    }

    @Test fun photoFormat() {
        val a = go(WYPhotoFormatListActivity::class.java)
        a.c(rb_png); a.c(bt_pick)
        val q = shadowOf(a).nextStartedActivityForResult.intent; eq(Intent.ACTION_GET_CONTENT, q.action)
        val u = android.net.Uri.parse("content://x/i")
        // An 8x8 red PNG is registered under the content URI, so the screen's ContentResolver can
        // read it when RESULT_OK (-1) comes back.
        shadowOf(a.contentResolver).registerInputStream(u, TestImages.png(8, 8, java.awt.Color.RED).inputStream())
        shadowOf(a).receiveResult(q, -1, Intent().setData(u))
        // A PNG file starts with byte 0x89 and then the ASCII letters PNG, so characters 1 to 3 of
        // the saved file must read PNG.
        eq("PNG", java.io.File(a.t(tv_path)).readText().substring(1, 4))
        // A cancelled pick (result code 0, no data) must give the no-image-selected toast.
        shadowOf(a).receiveResult(q, 0, null); eq("未选择图片", toast())
    }
}
