/*
 * Records the local date of the last sync attempt for one data type.
 */
package norlevex

import java.time.LocalDate

data class DailySyncRegistry(
    val dataType: DataType,
    val lastTry: LocalDate
)
