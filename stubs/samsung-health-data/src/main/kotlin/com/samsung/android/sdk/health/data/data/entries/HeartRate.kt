/* Part of a stand-in for the Samsung Health Data SDK: one heart-rate series entry. */
package com.samsung.android.sdk.health.data.data.entries

import java.time.Instant

data class HeartRate(
    val startTime: Instant,
    val endTime: Instant,
    val heartRate: Float,
    val min: Float,
    val max: Float,
) {
    companion object {
        @JvmStatic
        fun of(heartRate: Float, min: Float, max: Float, startTime: Instant, endTime: Instant): HeartRate =
            HeartRate(startTime, endTime, heartRate, min, max)
    }
}
