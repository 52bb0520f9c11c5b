/*
 * Holds fixed java.time.Duration values, each built from a Kotlin duration in whole seconds and
 * converted once when the object is first used. Several entries have the same length under
 * separate names (15 and 10 seconds), so one can be changed without touching the others.
 */
package norlevex

import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlin.time.toJavaDuration

object DurationConstants {
    /**
     * Each value goes from Int to kotlin.time.Duration to java.time.Duration, so callers get the
     * Java type without converting it themselves.
     */
    val connectTimeout: java.time.Duration = 15.toDuration(DurationUnit.SECONDS).toJavaDuration()
    val callTimeout: java.time.Duration = 60.toDuration(DurationUnit.SECONDS).toJavaDuration()
    val readTimeout: java.time.Duration = 15.toDuration(DurationUnit.SECONDS).toJavaDuration()
    val writeTimeout: java.time.Duration = 15.toDuration(DurationUnit.SECONDS).toJavaDuration()
    val tenSecondsE: java.time.Duration = 10.toDuration(DurationUnit.SECONDS).toJavaDuration()
    val fortySeconds: java.time.Duration = 40.toDuration(DurationUnit.SECONDS).toJavaDuration()
    val tenSecondsG: java.time.Duration = 10.toDuration(DurationUnit.SECONDS).toJavaDuration()
    val tenSecondsH: java.time.Duration = 10.toDuration(DurationUnit.SECONDS).toJavaDuration()
    val fifteenSecondsI: java.time.Duration = 15.toDuration(DurationUnit.SECONDS).toJavaDuration()
    val ninetySeconds: java.time.Duration = 90.toDuration(DurationUnit.SECONDS).toJavaDuration()
    val fifteenSecondsK: java.time.Duration = 15.toDuration(DurationUnit.SECONDS).toJavaDuration()
    val fifteenSecondsL: java.time.Duration = 15.toDuration(DurationUnit.SECONDS).toJavaDuration()
}
