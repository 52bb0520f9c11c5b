/*
 * Holds the minimum, mean and maximum of a series of readings. The type is generic because the
 * summaries use it for whole numbers, decimals and values paired with a label.
 */
package norlevex

data class MinMeanMaxValues<T>(
    val min: T,
    val mean: T,
    val max: T,
)
