/*
 * The daily sync registry: which data type was already synced for which date in the historic
 * pass, so that each past day is sent once. Holds the repository over its DAO, the two sync states a
 * lookup gives, and the checker and cleaner the background worker runs over it.
 */
package norlevex

import java.time.LocalDate
import java.time.Period

/** Days older than this before today are outside the worker's historic window. */
val dailySyncLookbackPeriod: Period = TwentyNineDayPeriod.TWENTY_NINE_DAYS

sealed interface SyncState {
    val type: DataType
    val date: LocalDate
}

data class AlreadySynced(override val type: DataType, override val date: LocalDate) : SyncState

data class PendingSync(override val type: DataType, override val date: LocalDate) : SyncState

class DailySyncRegistryRepository(private val dao: SyncRegistryDao) {

    suspend fun registerSync(type: DataType, date: LocalDate): Result<Unit> = sdkResult {
        val registry = DailySyncRegistry(type, date)
        dao.insert(SyncRegistry(0, registry.dataType.name, registry.lastTry.toEpochDay()))
    }

    suspend fun isSynced(type: DataType, date: LocalDate): Result<Boolean> = sdkResult {
        dao.find(type.name, date.toEpochDay()) != null
    }

    suspend fun hasRegistries(): Result<Boolean> = sdkResult { dao.count() > 0 }

    /** Drops the registrations of days before [date]; the days from [date] on stay as they are. */
    suspend fun processSince(date: LocalDate): Result<Unit> = sdkResult { dao.deleteBefore(date.toEpochDay()) }

    /** Keeps only the registrations inside the historic window. */
    suspend fun runDailySync(): Result<Unit> = DailySyncScheduler(this).invoke()

    /** Clears the registrations before a new user is registered, so all of their days are pending. */
    suspend fun ensureRegistered(): Result<Unit> = sdkResult { dao.deleteAll() }
}

class HistoricSyncChecker(private val repository: DailySyncRegistryRepository) {
    /**
     * True while the registry is empty, that is on the first historic pass after a user was
     * registered; the summaries sent then are flagged as historic back-fill.
     */
    suspend fun check(): Boolean = repository.hasRegistries().getOrDefault(true).not()
}

class OutdatedRegistryCleaner(private val repository: DailySyncRegistryRepository) {
    /** Drops the registrations that fell out of the historic window. */
    suspend fun delete(): Result<Unit> = repository.runDailySync()
}

class OutdatedCapacitySyncCleaner(private val repository: SleepRepository) {
    /** Drops the capacity records that no capacity-throttled sync reads any more. */
    suspend fun delete(): Result<Unit> = repository.runCapacitySync()
}
