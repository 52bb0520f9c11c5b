/*
 * Syncs one day's body summary from Samsung Health and limits repeated attempts through a registry
 * record kept for each date. syncBodySummary wraps readAndSyncBodySummary, turning thrown errors
 * into a failed Result and logging them. The inner method loads the config and reads the registry
 * for the date. It then either skips the date, or builds the interval, fetches the summary on the
 * injected dispatcher, transmits it when it is new or changed, and saves an updated record. Each
 * attempt adds a config weight to the record's capacity, and the date stops being fetched once
 * capacity reaches maxWeight.
 */
package norlevex

import com.samsung.android.sdk.health.data.error.HealthDataException
import io.prirotec.sdk.samsung.domain.enums.SHSyncStatus
import io.prirotec.sdk.samsung.domain.exception.SHTimeoutException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthDisabledException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotAllowedException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotInstalledException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotReadyException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthOutdatedException
import java.net.UnknownHostException
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import norlevex.ResultFactory.failure
import norlevex.ResultFactory.success
import timber.log.Timber

/**
 * Keeps no mutable state itself; everything carried between calls lives in the records saved
 * through capacitySyncRegistryRepository.
 */
internal class SyncBodySummaryUseCase(
    private val logger: TimberLogger,
    private val coroutineDispatcher: CoroutineDispatcher,
    private val configRepository: ConfigRepository,
    private val capacitySyncRegistryRepository: SleepRepository,
    private val bodySummaryRepository: BodySummaryRepository,
    private val transmissionRepository: TransmissionRepository,
    private val buildSummaryIntervalUseCase: BuildSummaryIntervalUseCase
) {
    /**
     * Throws only on cancellation; every other error is logged and returned as a failed Result.
     */
    suspend fun syncBodySummary(date: LocalDate): Result<SHSyncStatus> {
        val result = try {
            readAndSyncBodySummary(date)
        } catch (e: UnknownHostException) {
            failure(SHTimeoutException())
        } catch (e: HealthDataException) {
            // Only the five listed codes map to dedicated exceptions; any other code keeps the
            // original HealthDataException.
            when (e.errorCode) {
                2003 -> failure(SamsungHealthNotAllowedException())
                3000 -> failure(SamsungHealthNotInstalledException())
                3001 -> failure(SamsungHealthOutdatedException())
                3002 -> failure(SamsungHealthDisabledException())
                3003 -> failure(SamsungHealthNotReadyException())
                else -> failure(e)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the calling coroutine still stops; swallowing it here
            // would turn a cancel into an ordinary failure.
            if (e is CancellationException) {
                throw e
            }
            failure(e)
        }
        // onFailure returns the same Result, so logging never changes what the caller receives.
        return result.onFailure { throwable ->
            val message = "Failed to sync body summary for date: $date"
            logger.logError(throwable, message)
            Timber.e(throwable, message)
        }
    }

    /**
     * Failed Results from the interval builder or from transmission become exceptions through
     * getOrThrow and are handled by syncBodySummary.
     */
    private suspend fun readAndSyncBodySummary(date: LocalDate): Result<SHSyncStatus> {
        val config = configRepository.loadConfig()
        val syncRegistry =
            capacitySyncRegistryRepository.readSleep(
                DataType.BODY_SUMMARY,
                date
            ).getOrNull()
        // With no record there is no stored hash to compare against, so any data found counts as
        // new.
        return if (syncRegistry == null) {
            logger.logInfo("Syncing body summary for date: $date")
            val interval = buildSummaryIntervalUseCase.execute(date).getOrThrow()
            logger.logInfo("Fetching body summary for interval: $interval")

            // Only the fetch runs on the injected dispatcher; the registry and transmission calls
            // stay on the caller's context.
            val bodySummary = withContext(coroutineDispatcher) {
                bodySummaryRepository.fetchBodySummary(interval)
            }
            if (bodySummary == null) {
                val syncRegistryNew = CapacitySyncRegistry(
                    dataType = DataType.BODY_SUMMARY,
                    date = date,
                    lastTry = Instant.now(),
                    lastHash = null,
                    capacity = config.weightNoData
                )
                // A record is saved even when nothing was found, so the capacity count starts and
                // empty days are also throttled.
                capacitySyncRegistryRepository.saveSleep(syncRegistryNew)
                logger.logInfo("No data for body summary: $syncRegistryNew")
                success(SHSyncStatus.RECORDS_NOT_FOUND)
            } else {
                // Transmission happens before the record is saved, so if it throws, no record is
                // written and the next call fetches again.
                transmissionRepository.transmit(
                    bodySummary,
                    true,
                    false
                ).getOrThrow()
                val syncRegistryNew = CapacitySyncRegistry(
                    dataType = DataType.BODY_SUMMARY,
                    date = date,
                    lastTry = Instant.now(),
                    lastHash = bodySummary.hashCode(),
                    capacity = config.weightNewData
                )
                capacitySyncRegistryRepository.saveSleep(syncRegistryNew)
                logger.logInfo("New data for body summary: $syncRegistryNew")
                success(SHSyncStatus.SYNCED)
            }
        } else {
            // Capacity at or above maxWeight skips the fetch and reports SYNCED. For example, with
            // weightNoData 1 and maxWeight 3, the third empty read brings capacity to 3 and stops
            // further reads.
            if (syncRegistry.capacity >= config.maxWeight) {
                logger.logInfo("Capacity (${syncRegistry.capacity}) for body summary of: $date")
                success(SHSyncStatus.SYNCED)
            } else {
                // toHours truncates, so 5 hours 59 minutes counts as 5; with intervalInHours of 6
                // that attempt is still skipped and reported as SYNCED.
                val sinceLastTry =
                    Duration.between(syncRegistry.lastTry, Instant.now()).toHours().toInt()
                if (sinceLastTry < config.intervalInHours) {
                    logger.logInfo("Last try ($sinceLastTry) for body summary of: $date")
                    success(SHSyncStatus.SYNCED)
                } else {
                    logger.logInfo("Syncing body summary for date: $date")
                    val interval = buildSummaryIntervalUseCase.execute(date).getOrThrow()
                    logger.logInfo("Fetching body summary for interval: $interval")

                    val bodySummary = withContext(coroutineDispatcher) {
                        bodySummaryRepository.fetchBodySummary(interval)
                    }
                    if (bodySummary == null) {
                        // lastHash is left unchanged, so data fetched later is still compared
                        // against the last data that was sent.
                        val syncRegistryNew = syncRegistry.copy(
                            lastTry = Instant.now(),
                            capacity = syncRegistry.capacity + config.weightNoData
                        )
                        capacitySyncRegistryRepository.saveSleep(syncRegistryNew)
                        logger.logInfo("No data for body summary: $syncRegistryNew")
                        success(SHSyncStatus.RECORDS_NOT_FOUND)
                    } else {
                        val hash = bodySummary.hashCode()
                        // Data is sent only when no hash is stored or the hash differs; a matching
                        // hash is treated as unchanged data and not sent.
                        if (syncRegistry.lastHash == null || hash != syncRegistry.lastHash) {
                            transmissionRepository.transmit(
                                bodySummary,
                                true,
                                false
                            ).getOrThrow()
                            // The added weight depends on whether this is the first data seen for
                            // the date or a change from earlier data.
                            if (syncRegistry.lastHash == null) {
                                val syncRegistryNew = syncRegistry.copy(
                                    lastTry = Instant.now(),
                                    lastHash = hash,
                                    capacity = syncRegistry.capacity + config.weightNewData
                                )
                                capacitySyncRegistryRepository.saveSleep(syncRegistryNew)
                                logger.logInfo("New data for body summary: $syncRegistryNew")
                            } else {
                                val syncRegistryNew = syncRegistry.copy(
                                    lastTry = Instant.now(),
                                    lastHash = hash,
                                    capacity = syncRegistry.capacity + config.weightDifferentData
                                )
                                capacitySyncRegistryRepository.saveSleep(syncRegistryNew)
                                logger.logInfo("Different data for body summary: $syncRegistryNew")
                            }
                            success(SHSyncStatus.SYNCED)
                        } else {
                            // Unchanged data is not sent again but still adds weightSameData, so a
                            // stable day also moves toward maxWeight.
                            val syncRegistryNew = syncRegistry.copy(
                                lastTry = Instant.now(),
                                capacity = syncRegistry.capacity + config.weightSameData
                            )
                            capacitySyncRegistryRepository.saveSleep(syncRegistryNew)
                            logger.logInfo("Same data for body summary: $syncRegistryNew")
                            success(SHSyncStatus.SYNCED)
                        }
                    }
                }
            }
        }
    }
}
