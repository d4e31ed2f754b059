package com.ly.scan.safehappy.bean

import java.io.Serializable

/** The salary form of WYTaxFragment; the rates are percentages as typed. */
data class WYTaxBean(
    val city: String,
    val salary: String,
    val sum: Int,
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
