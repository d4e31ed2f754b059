package com.ly.scan.safehappy.ui.tools

import android.app.Activity
import android.widget.EditText
import android.widget.Toast
import java.util.Locale

/** The positive number typed in edit, or null after a toast with tip. */
fun Activity.positiveInput(edit: EditText, tip: String): Double? {
    val value = edit.text.toString().toDoubleOrNull()
    // Text that is not a number, zero and negative values all show the tip. This keeps a zero
    // height from reaching the division in bmi.
    if (value == null || value <= 0) {
        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show()
        return null
    }
    return value
}

object BLCalculator {
    /** Adult height in cm from the parents' heights in cm. */
    fun adultHeight(father: Double, mother: Double, boy: Boolean): Double =
        if (boy) (father + mother) * 1.08 / 2 else (father * 0.923 + mother) / 2

    /** BMI from weight in kg and height in cm. */
    fun bmi(weightKg: Double, heightCm: Double): Double {
        val m = heightCm / 100
        return weightKg / (m * m)
    }

    /**
     * Each lower bound belongs to the next level: 18.5 is already 正常, 24 is 偏胖 and 28 is 肥胖.
     */
    fun bmiLevel(bmi: Double): String = when {
        bmi < 18.5 -> "偏瘦"
        bmi < 24 -> "正常"
        bmi < 28 -> "偏胖"
        else -> "肥胖"
    }

    /** Standard weight in kg from height in cm. */
    fun standardWeight(heightCm: Double, male: Boolean): Double =
        if (male) (heightCm - 80) * 0.7 else (heightCm - 70) * 0.6

    /**
     * Locale.US keeps a dot as the decimal sign in every device language. The value is rounded to
     * one place, so 22.49 shows as "22.5".
     */
    fun format1(value: Double): String = String.format(Locale.US, "%.1f", value)
}
