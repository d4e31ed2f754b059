package com.ly.scan.safehappy.bean

import java.io.Serializable

/** One city of assets/city.json; the rates are percentages. */
data class WYCityBean(
    val id: Int,
    val title: String,
    val personalPension: String,
    val unitPension: String,
    val personalTreatment: String,
    val unitTreatment: String,
    val personalUnemployment: String,
    val unitUnemployment: String,
    val personalInjury: String,
    val unitInjury: String,
    val personalFertility: String,
    val unitFertility: String,
    val personalProvidentFund: String,
    val unitProvidentFund: String
) : Serializable
