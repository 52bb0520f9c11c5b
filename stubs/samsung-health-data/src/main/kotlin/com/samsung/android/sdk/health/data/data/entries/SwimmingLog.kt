/* Part of a stand-in for the Samsung Health Data SDK: the pool details of a swimming session. */
package com.samsung.android.sdk.health.data.data.entries

/** poolLengthUnit is "meter" or "yard". */
data class SwimmingLog(val poolLength: Float, val poolLengthUnit: String, val totalDistance: Float? = null)
