/*
 * The capacity sync registry: one record per data type and date that throttles how often a day's
 * summary is read and sent again.
 */
package norlevex

import java.time.LocalDate

interface SleepRepository {
    suspend fun saveSleep(night: CapacitySyncRegistry): Result<Unit>

    suspend fun readSleep(type: DataType, date: LocalDate): Result<CapacitySyncRegistry?>

    suspend fun deleteSleep(date: LocalDate): Result<Unit>

    suspend fun deleteAll(): Result<Unit>

    /** Drops the records of days before yesterday, the oldest day a capacity-throttled sync reads. */
    suspend fun runCapacitySync(): Result<Unit>

    /** Clears the records before a new user is registered, so no day of theirs starts throttled. */
    suspend fun ensureRegistered(): Result<Unit>
}
