/*
 * Sums every fee and every tax, e.g. [(10.0, 2.0), (5.0, 1.0)] gives (15.0, 3.0); null or empty
 * gives null.
 */
package com.payu.ui.model.managers

/** Convenience fee rules. */
object CFManager {
    /** The convenience fee and its tax summed over the fee combinations; null when there are none. */
    fun getCFandTaxAmountFromFeeComb(feeCombinations: List<Pair<Double, Double>>?): Pair<Double, Double>? {
        if (feeCombinations.isNullOrEmpty()) return null
        return Pair(feeCombinations.sumOf { it.first }, feeCombinations.sumOf { it.second })
    }
}
