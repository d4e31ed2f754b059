package com.ly.scan.safehappy.util

import java.util.Locale

/**
 * Tax helpers working on monthly amounts; the results are Double and left unrounded, with rounding
 * only in format.
 */
object YDTaxUtils {
    /**
     * Monthly allowance taken off salary before the band lookup.
     */
    const val THRESHOLD = 5000.0

    class SalaryTax(val contributions: Double, val taxable: Double, val tax: Double, val net: Double)

    class AwardsTax(val rate: Double, val quickDeduction: Double, val tax: Double, val net: Double)

    /** Rate and quick deduction of the monthly table for a monthly amount. */
    fun band(amount: Double): Pair<Double, Double> = when {
        amount <= 3000 -> 0.03 to 0.0
        amount <= 12000 -> 0.10 to 210.0
        amount <= 25000 -> 0.20 to 1410.0
        amount <= 35000 -> 0.25 to 2660.0
        amount <= 55000 -> 0.30 to 4410.0
        amount <= 80000 -> 0.35 to 7160.0
        else -> 0.45 to 15160.0
    }

    /** Monthly salary tax; personalRates in percent, sum the monthly special deductions. */
    fun salaryTax(salary: Double, personalRates: List<Double>, sum: Int): SalaryTax {
        // Each entry is a percent of the whole salary: 10000 with [8, 2, 0.5] gives 1050.
        val contributions = personalRates.sumOf { salary * it / 100 }
        // Can be negative; the negative value is kept in the result, not clamped.
        val taxable = salary - contributions - THRESHOLD - sum
        // Example: 10000 salary, 1050 contributions, sum 1000 gives taxable 2950, 3% band, tax
        // 88.5, net 8861.5.
        val tax = if (taxable <= 0) 0.0 else band(taxable).let { taxable * it.first - it.second }
        return SalaryTax(contributions, taxable, tax, salary - contributions - tax)
    }

    /** Year-end bonus taxed alone: bonus / 12 picks the band. */
    fun awardsTax(bonus: Double): AwardsTax {
        // Zero or negative bonus gives no tax, and net equals the bonus as passed.
        if (bonus <= 0) return AwardsTax(0.0, 0.0, 0.0, bonus)
        // Only the band comes from bonus / 12. The rate applies to the whole bonus and the monthly
        // quick deduction is taken once: 36000 gives 3000, so 3%, tax 1080, net 34920.
        val (rate, quick) = band(bonus / 12)
        val tax = bonus * rate - quick
        return AwardsTax(rate, quick, tax, bonus - tax)
    }

    /**
     * Locale.US keeps a dot as decimal separator whatever the device locale: 1234.5 gives
     * "1234.50".
     */
    fun format(value: Double): String = String.format(Locale.US, "%.2f", value)
}
