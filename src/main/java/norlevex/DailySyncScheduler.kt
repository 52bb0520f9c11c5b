/*
 * Asks the daily sync registry to process from a date a fixed lookback period before today.
 */
package norlevex

import java.time.LocalDate

/** Hands the date [dailySyncLookbackPeriod] before today to the daily sync registry. */
internal class DailySyncScheduler(private val dailySyncRegistryRepository: DailySyncRegistryRepository) {
    /**
     * Today comes from the system clock in the default time zone, and the repository's Result is
     * passed through unchanged.
     */
    suspend fun invoke(): Result<Unit> =
        dailySyncRegistryRepository.processSince(LocalDate.now().minus(dailySyncLookbackPeriod))

    /** A failed lookup is passed on as a failure, so the caller skips the date. */
    suspend fun getSyncState(type: DataType, date: LocalDate): Result<SyncState> =
        dailySyncRegistryRepository.isSynced(type, date)
            .map { synced -> if (synced) AlreadySynced(type, date) else PendingSync(type, date) }
}
