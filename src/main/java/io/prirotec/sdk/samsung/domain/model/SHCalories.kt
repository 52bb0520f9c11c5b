/*
 * Holds a day's active and basal calories in kilocalories; either may be missing.
 */
package io.prirotec.sdk.samsung.domain.model

data class SHCalories(
    val active: Double?,
    val basal: Double?,
)
