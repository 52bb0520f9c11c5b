/*
 * Holds a reading's time, activity flag and devices; the source defaults to Samsung Health.
 */
package norlevex

import java.time.ZonedDateTime

data class Metadata(
    val dateTime: ZonedDateTime,
    val sourceOfData: String = "Samsung Health",
    val wasTheUserUnderPhysicalActivity: Boolean,
    val devices: List<DeviceInfo>? = null,
)
