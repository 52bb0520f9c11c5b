/*
 * Decides, per calendar date, whether sleep summaries should be read from the health store and
 * transmitted, using a persisted capacity record as a budget. A missing record triggers a first
 * sync. An existing record is skipped when its capacity has reached the configured maximum or its
 * last try is too recent; otherwise the data is re-read and compared by hash. Each attempt that
 * reads data adds a configured weight to the capacity, and failures are folded into a Result, with
 * some platform errors mapped to SDK exceptions.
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
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * All dependencies are supplied by the caller; only the interval builder is private.
 */
class SyncSleepSummariesUseCase(
    val logger: AppLogger,
    val coroutineDispatcher: CoroutineDispatcher,
    val configRepository: ConfigRepository,
    val capacitySyncRegistryRepository: SleepRepository,
    val sleepSummaryRepository: SleepSummaryRepository,
    val transmissionRepository: TransmissionRepository,
    private val buildSummaryIntervalUseCase: BuildSummaryIntervalUseCase,
) {
    /**
     * Returns SYNCED both when data was sent and when the sync was skipped, and RECORDS_NOT_FOUND
     * only when the store returned an empty list for the interval.
     */
    suspend fun syncSleepSummaries(date: LocalDate): Result<SHSyncStatus> {
        // Any exception thrown inside run lands in the catch blocks below, including those from
        // getOrThrow on a failed repository Result.
        val result: Result<SHSyncStatus> = try {
            Result.success(run {
                val summaryType = DataType.SLEEP_SUMMARY
                val summaryConfig = configRepository.loadConfig()
                // A failed registry read is treated the same as no record, which sends the date
                // through the first-sync branch.
                val lastRegistry = capacitySyncRegistryRepository.readSleep(
                    summaryType, date
                ).getOrNull()
                if (lastRegistry == null) {
                    logger.logInfo("Syncing sleep summaries for date: $date")

                    // A failure building the interval is rethrown here and ends the attempt before
                    // anything is saved.
                    val interval = buildSummaryIntervalUseCase.execute(date).getOrThrow()
                    logger.logInfo("Fetching sleep summaries for interval: $interval")

                    // Only the store read moves onto the injected dispatcher; transmission and
                    // registry writes run in the caller's context.
                    val summaries = withContext(coroutineDispatcher) {
                        sleepSummaryRepository.readSleepSummaries(interval).getOrThrow()
                    }
                    if (summaries.isEmpty()) {
                        // The record is saved even with a null hash, so later calls take the
                        // existing-record branch and wait out the interval.
                        val newRegistry = CapacitySyncRegistry(
                            dataType = summaryType,
                            date = date,
                            lastTry = InstantProvider.now(),
                            lastHash = null,
                            capacity = summaryConfig.weightNoData,
                        )
                        capacitySyncRegistryRepository.saveSleep(newRegistry)
                        logger.logInfo("No data for sleep summaries: $newRegistry")
                        return@run SHSyncStatus.RECORDS_NOT_FOUND
                    }

                    // Every summary is sent before the first failed transmission is rethrown
                    summaries.map { transmissionRepository.sendSleepSummary(it, true, false) }
                        .forEach { it.getOrThrow() }
                    // The registry is written only after every send succeeded, so a failed
                    // transmission leaves no record and the next call starts a first sync again.
                    val newRegistry = CapacitySyncRegistry(
                        dataType = summaryType,
                        date = date,
                        lastTry = InstantProvider.now(),
                        lastHash = summaries.hashCode(),
                        capacity = summaryConfig.weightNewData,
                    )
                    capacitySyncRegistryRepository.saveSleep(newRegistry)
                    logger.logInfo("New data for sleep summaries: $newRegistry")
                    return@run SHSyncStatus.SYNCED
                } else if (lastRegistry.capacity >= summaryConfig.maxWeightSleep) {
                    logger.logInfo("Capacity (${lastRegistry.capacity}) for sleep summaries of: $date")
                    return@run SHSyncStatus.SYNCED
                } else {
                    // toHours truncates, so 5 hours 59 minutes counts as 5, and with an interval
                    // of 6 this call is still skipped.
                    val hoursSinceLastTry = Duration.between(lastRegistry.lastTry, InstantProvider.now())
                        .toHours()
                        .toInt()
                    // Skips return SYNCED without touching the record, so lastTry only moves on
                    // real attempts.
                    if (hoursSinceLastTry < summaryConfig.intervalInHours) {
                        logger.logInfo("Last try ($hoursSinceLastTry) for sleep summaries of: $date")
                        return@run SHSyncStatus.SYNCED
                    }

                    logger.logInfo("Syncing sleep summaries for date: $date")

                    val interval = buildSummaryIntervalUseCase.execute(date).getOrThrow()
                    logger.logInfo("Fetching sleep summaries for interval: $interval")

                    val summaries = withContext(coroutineDispatcher) {
                        sleepSummaryRepository.readSleepSummaries(interval).getOrThrow()
                    }
                    if (summaries.isEmpty()) {
                        // An empty read keeps the previous hash, so data that returns later is
                        // still compared with what was last sent.
                        val newRegistry = lastRegistry.copy(
                            lastTry = InstantProvider.now(),
                            capacity = lastRegistry.capacity + summaryConfig.weightNoData,
                        )
                        capacitySyncRegistryRepository.saveSleep(newRegistry)
                        logger.logInfo("No data for sleep summaries: $newRegistry")
                        return@run SHSyncStatus.RECORDS_NOT_FOUND
                    }

                    // The list's hash stands for its contents; a match with the stored hash means
                    // the same summaries were already sent.
                    val hash = summaries.hashCode()
                    // A null stored hash means only empty reads were recorded so far, so any data
                    // counts as new.
                    if (lastRegistry.lastHash == null || hash != lastRegistry.lastHash) {
                        summaries.map { transmissionRepository.sendSleepSummary(it, true, false) }
                            .forEach { it.getOrThrow() }

                        if (lastRegistry.lastHash == null) {
                            val newRegistry = lastRegistry.copy(
                                lastTry = InstantProvider.now(),
                                lastHash = hash,
                                capacity = lastRegistry.capacity + summaryConfig.weightNewData,
                            )
                            capacitySyncRegistryRepository.saveSleep(newRegistry)
                            logger.logInfo("New data for sleep summaries: $newRegistry")
                        } else {
                            // Changed data was resent, and its hash replaces the stored one for
                            // the next comparison.
                            val newRegistry = lastRegistry.copy(
                                lastTry = InstantProvider.now(),
                                lastHash = hash,
                                capacity = lastRegistry.capacity + summaryConfig.weightDifferentData,
                            )
                            capacitySyncRegistryRepository.saveSleep(newRegistry)
                            logger.logInfo("Different data for sleep summaries: $newRegistry")
                        }
                        return@run SHSyncStatus.SYNCED
                    } else {
                        // Nothing is sent for unchanged data, but the attempt still adds
                        // weightSameData, so repeated identical reads move the date toward the
                        // maximum.
                        val newRegistry = lastRegistry.copy(
                            lastTry = InstantProvider.now(),
                            capacity = lastRegistry.capacity + summaryConfig.weightSameData,
                        )
                        capacitySyncRegistryRepository.saveSleep(newRegistry)
                        logger.logInfo("Same data for sleep summaries: $newRegistry")
                        return@run SHSyncStatus.SYNCED
                    }
                }
            })
        } catch (exception: UnknownHostException) {
            // A missing network host is reported to the caller as a timeout.
            Result.failure(SHTimeoutException())
        } catch (exception: HealthDataException) {
            Result.failure(
                when (exception.errorCode) {
                    2003 -> SamsungHealthNotAllowedException()
                    3000 -> SamsungHealthNotInstalledException()
                    3001 -> SamsungHealthOutdatedException()
                    3002 -> SamsungHealthDisabledException()
                    3003 -> SamsungHealthNotReadyException()
                    else -> exception
                }
            )
        } catch (exception: Exception) {
            // Cancellation is rethrown rather than wrapped, so the coroutine's cancellation still
            // propagates.
            if (exception is CancellationException) throw exception
            Result.failure(exception)
        }
        // Every failure is logged once here before the Result is returned.
        result.onFailure { throwable ->
            Timber.e(throwable, "Failed to sync sleep summaries for date: $date")
        }
        return result
    }
}
