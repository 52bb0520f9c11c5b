/*
 * Records the last sync attempt time for one data type and date, with an optional last hash and a
 * capacity.
 */
package norlevex

import java.time.Instant
import java.time.LocalDate

data class CapacitySyncRegistry(
    val dataType: DataType,
    val date: LocalDate,
    val lastTry: Instant,
    val lastHash: Int?,
    val capacity: Int,
)
