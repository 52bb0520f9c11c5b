/*
 * Names one health data type and the local date to request as a sync.
 */
package norlevex

import java.time.LocalDate

class DailyHealthDataRequest(
    val healthDataType: DataType,
    val localDate: LocalDate
) : SyncRequest()
