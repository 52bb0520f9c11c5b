/*
 * Wraps each DAO call (insert, find by type and epoch day, delete by epoch day, delete all) in a
 * Result, so callers see no thrown exception except coroutine cancellation. Every method uses the
 * same catch order. Unknown-host errors become a timeout failure from TimeoutExceptions. Samsung
 * HealthDataException codes are translated by mapHealthError. Any other exception is returned
 * unchanged as a failure.
 */
package norlevex

import com.samsung.android.sdk.health.data.error.HealthDataException

import io.prirotec.sdk.samsung.domain.exception.SamsungHealthDisabledException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotAllowedException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotInstalledException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotReadyException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthOutdatedException

import java.net.UnknownHostException
import java.time.LocalDate
import java.util.concurrent.CancellationException

/**
 * Repository that stores and reads sync registry entries through the local DAO.
 */
internal class SleepRepositoryImpl(
    private val dao: CapacitySyncRegistryDao,
) : SleepRepository {

    /**
     * Stores a new entry through the DAO.
     */
    override suspend fun saveSleep(night: CapacitySyncRegistry): Result<Unit> =
        try {
            // The domain object is converted before insertion, so a failure inside toEntity lands
            // in the same handlers as a failure from the DAO.
            val entity = night.toEntity()
            dao.insert(entity)
            Result.success(Unit)
        } catch (e: UnknownHostException) {
            Result.failure(TimeoutExceptions.create())
        } catch (e: HealthDataException) {
            // Map SDK-specific errors to our Domain exceptions
            Result.failure(mapHealthError(e))
        } catch (e: Exception) {
            // Cancellation is rethrown so coroutine cancellation still propagates; turning it into
            // a Result would let a cancelled caller carry on.
            if (e is CancellationException) throw e
            Result.failure(e)
        }

    /**
     * Reads the entry stored for the given type and date, or null if there is none.
     */
    override suspend fun readSleep(type: DataType, date: LocalDate): Result<CapacitySyncRegistry?> =
        try {
            // Dates are keyed by epoch day, so 1970-01-02 becomes 1. A missing row gives a
            // successful null rather than a failure.
            Result.success(dao.find(type.name, date.toEpochDay())?.toDomain())
        } catch (e: UnknownHostException) {
            Result.failure(TimeoutExceptions.create())
        } catch (e: HealthDataException) {
            Result.failure(mapHealthError(e))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }

    override suspend fun deleteSleep(date: LocalDate): Result<Unit> =
        try {
            // Deletes by date only, so entries of every DataType stored for that day are removed
            // together.
            dao.deleteByEpochDay(date.toEpochDay())
            Result.success(Unit)
        } catch (e: UnknownHostException) {
            Result.failure(TimeoutExceptions.create())
        } catch (e: HealthDataException) {
            Result.failure(mapHealthError(e))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }

    override suspend fun deleteAll(): Result<Unit> =
        try {
            dao.deleteAll()
            Result.success(Unit)
        } catch (e: UnknownHostException) {
            Result.failure(TimeoutExceptions.create())
        } catch (e: HealthDataException) {
            Result.failure(mapHealthError(e))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Result.failure(e)
        }

    override suspend fun runCapacitySync(): Result<Unit> = sdkResult {
        dao.deleteBefore(LocalDate.now().minusDays(1).toEpochDay())
    }

    override suspend fun ensureRegistered(): Result<Unit> = deleteAll()

    /**
     * Translates Samsung SDK codes into our Domain Exceptions.
     */
    private fun mapHealthError(e: HealthDataException): Throwable {
        // Codes other than the five listed fall through, and the original HealthDataException is
        // returned as is.
        return when (e.errorCode) {
            2003 -> SamsungHealthNotAllowedException()
            3000 -> SamsungHealthNotInstalledException()
            3001 -> SamsungHealthOutdatedException()
            3002 -> SamsungHealthDisabledException()
            3003 -> SamsungHealthNotReadyException()
            else -> e
        }
    }
}
