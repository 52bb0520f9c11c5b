/*
 * A half-open time window [start, end) that the syncs read health data for, and the conversion of
 * such a window into the Samsung SDK's local-time filter.
 */
package norlevex

import com.samsung.android.sdk.health.data.request.LocalTimeFilter
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

data class SummaryInterval(val start: Instant, val end: Instant) {

    fun contains(instant: Instant): Boolean = !instant.isBefore(start) && instant.isBefore(end)

    fun durationSeconds(): Long = Duration.between(start, end).seconds
}

/**
 * The SDK filters by local date-time, so both bounds are read in the device's time zone.
 */
fun LocalTimeFilter.Companion.fromInterval(interval: SummaryInterval): LocalTimeFilter =
    LocalTimeFilter.of(
        LocalDateTime.ofInstant(interval.start, ZoneId.systemDefault()),
        LocalDateTime.ofInstant(interval.end, ZoneId.systemDefault()),
    )
