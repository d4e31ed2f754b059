/*
 * Lists the cities of the city.json asset and returns the tapped one as the "CityBean" extra.
 */
package com.ly.scan.safehappy.ui.home

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ly.scan.safehappy.R
import com.ly.scan.safehappy.bean.WYCityBean
import com.ly.scan.safehappy.ui.base.WYBaseActivity
import com.ly.scan.safehappy.util.YDStatusBarUtil
import kotlinx.android.synthetic.main.activity_select_city.*

class WYSelectCityActivity : WYBaseActivity() {
    // Empty until initData has read the asset.
    private var cities: List<WYCityBean> = emptyList()

    override fun setLayoutId(): Int = R.layout.activity_select_city

    override fun initView(savedInstanceState: Bundle?) {
        YDStatusBarUtil.setPaddingSmart(this, rl_top)
        iv_back.setOnClickListener { finish() }
        // Titles are mapped from cities in the same order, so a list position indexes cities
        // directly.
        lv_city.setOnItemClickListener { _, _, position, _ ->
            setResult(RESULT_OK, Intent().putExtra("CityBean", cities[position]))
            finish()
        }
    }

    override fun initData() {
        cities = assets.open("city.json").bufferedReader().use {
            // The TypeToken keeps List<WYCityBean> at runtime, which Gson needs to build the beans
            // rather than untyped maps.
            Gson().fromJson(it, object : TypeToken<List<WYCityBean>>() {}.type)
        }
        // Ids below 8 carry the two-character "热门" prefix, shown after the name here.
        val titles = cities.map { if (it.id < 8) it.title.substring(2) + "（热门）" else it.title }
        lv_city.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, titles)
    }
}
