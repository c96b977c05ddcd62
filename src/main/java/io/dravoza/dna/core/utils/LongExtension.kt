/*
 * Gives this as a percentage of other, rounded half-up to two decimals, or NaN when other is zero;
 * for example, 1 of 3 gives 33.33.
 */
package io.dravoza.dna.core.utils

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

private val ONE_HUNDRED = BigDecimal.valueOf(100)

fun Long.percentageOf(other: Long): Double {
    if (other == 0L) {
        return Double.NaN
    }
    val thisDecimal = BigDecimal.valueOf(this)
    val otherDecimal = BigDecimal.valueOf(other)
    return thisDecimal.divide(otherDecimal, MathContext.DECIMAL64).multiply(ONE_HUNDRED).setScale(2, RoundingMode.HALF_UP).toDouble()
}
