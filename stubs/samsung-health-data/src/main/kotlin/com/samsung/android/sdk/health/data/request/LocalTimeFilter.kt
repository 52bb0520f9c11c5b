/* Part of a stand-in for the Samsung Health Data SDK: a local date-time window used to select data points. */
package com.samsung.android.sdk.health.data.request

import com.samsung.android.sdk.health.data.data.HealthDataPoint
import java.time.LocalDateTime
import java.time.ZoneId

/** A null bound is open; the start bound is inclusive and the end bound exclusive. */
class LocalTimeFilter private constructor(val startTime: LocalDateTime?, val endTime: LocalDateTime?) {

    /** Compares the point's start time, read at its own offset (or the JVM default zone), with the bounds. */
    internal fun matches(point: HealthDataPoint): Boolean {
        val local = LocalDateTime.ofInstant(point.startTime, point.zoneOffset ?: ZoneId.systemDefault())
        return (startTime == null || local >= startTime) && (endTime == null || local < endTime)
    }

    override fun toString(): String = "LocalTimeFilter(startTime=$startTime, endTime=$endTime)"

    companion object {
        @JvmStatic
        fun of(startTime: LocalDateTime?, endTime: LocalDateTime?): LocalTimeFilter = LocalTimeFilter(startTime, endTime)
    }
}
