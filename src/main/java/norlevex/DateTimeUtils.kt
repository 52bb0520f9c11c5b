/*
 * Converts instants into the device's local dates and times, and formats date-times as the ISO-8601
 * text with offset that the server models carry.
 */
package norlevex

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

object DateTimeUtils {
    fun toZonedDateTime(instant: Instant): ZonedDateTime = instant.atZone(ZoneId.systemDefault())

    fun toLocalDate(instant: Instant): LocalDate = toZonedDateTime(instant).toLocalDate()

    /** Whole seconds from [from] to [to]; 10:00:00 to 10:00:05.9 gives 5. */
    fun secondsBetween(from: Instant, to: Instant): Int = Duration.between(from, to).seconds.toInt()
}

fun convertDateTime(instant: Instant): ZonedDateTime = DateTimeUtils.toZonedDateTime(instant)

/** For example 2024-05-01T08:30:00+02:00. */
fun formatDateTime(dateTime: ZonedDateTime): String = dateTime.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

fun Instant.toIsoString(): String = DateTimeFormatter.ISO_INSTANT.format(this)
