/*
 * Kotlin extension forms of the NumberUtils helpers, for call sites written as x.safeDivide(n).
 */
package norlevex

fun Double.nullIfZeroOrNaN(): Double? = NumberUtils.nullIfZeroOrNaN(this)

fun Double.safeDivide(count: Int): Double = NumberUtils.safeDivide(this, count)
