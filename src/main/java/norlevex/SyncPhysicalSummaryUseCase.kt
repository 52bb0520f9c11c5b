/*
 * Syncs one day's physical summary from Samsung Health, throttled by a per-date registry that is
 * read with readSleep and written with saveSleep. Each attempt adds a configured weight to the
 * registry's capacity and stamps lastTry. Once capacity reaches maxWeight, or the last try is less
 * than intervalInHours old, the call reports SYNCED without pulling. A pulled summary is
 * transmitted only when its hash differs from the stored one. Failures become Result failures that
 * are logged and reported, while cancellation is rethrown.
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
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.net.UnknownHostException
import java.time.Duration
import java.time.LocalDate
import java.util.concurrent.CancellationException

class SyncPhysicalSummaryUseCase(
  private val logger: AppLogger,
  private val coroutineDispatcher: CoroutineDispatcher,
  private val configRepository: ConfigRepository,
  private val capacitySyncRegistryRepository: SleepRepository,
  private val physicalSummaryRepository: PhysicalSummarySource,
  private val transmissionRepository: PhysicalSummaryTransmission,
  private val buildSummaryIntervalUseCase: BuildSummaryIntervalUseCase,
) {

  /**
   * Returns RECORDS_NOT_FOUND when the pull yields null and SYNCED in every other success case,
   * including both skip cases; a failure Result carries the mapped exception.
   */
  suspend fun syncPhysicalSummary(date: LocalDate): Result<SHSyncStatus> {
    val result: Result<SHSyncStatus> = try {
      val config = configRepository.loadConfig()

      // A failed read is treated the same as no registry: the date is handled as never synced, and
      // a fresh registry is saved.
      val lastRegistry = capacitySyncRegistryRepository.readSleep(DataType.PHYSICAL_SUMMARY, date).getOrNull()
      if (lastRegistry == null) {
        logger.logInfo("Syncing physical summary for date: $date")

        val interval = buildSummaryIntervalUseCase.execute(date).getOrThrow()

        logger.logInfo("Fetching physical summary for interval: $interval")

        // Only the pull runs on the injected dispatcher; registry reads and writes and
        // transmission stay on the caller's context.
        val summary = withContext(coroutineDispatcher) {
          physicalSummaryRepository.pullPhysicalSummary(interval)
        }
        if (summary == null) {
          val noData = CapacitySyncRegistry(
            dataType = DataType.PHYSICAL_SUMMARY,
            date = date,
            lastTry = InstantProvider.now(),
            lastHash = null,
            capacity = config.weightNoData
          )

          capacitySyncRegistryRepository.saveSleep(noData)

          logger.logInfo("No data for physical summary: $noData")

          return ResultFactory.success(SHSyncStatus.RECORDS_NOT_FOUND)
        } else {
          // Transmission runs before the registry is saved, so a failed transmit throws through
          // getOrThrow. Nothing is recorded in that case, and the next call pulls again without
          // waiting out the interval.
          transmissionRepository.transmit(summary, true, false).getOrThrow()

          val newData = CapacitySyncRegistry(
            dataType = DataType.PHYSICAL_SUMMARY,
            date = date,
            lastTry = InstantProvider.now(),
            lastHash = summary.hashCode(),
            capacity = config.weightNewData
          )

          capacitySyncRegistryRepository.saveSleep(newData)

          logger.logInfo("New data for physical summary: $newData")

          return ResultFactory.success(SHSyncStatus.SYNCED)
        }
      } else {
        // Verificar la capacidad
        if (lastRegistry.capacity >= config.maxWeight) {
          // Capacity is a running sum of weights. For example, with weightNoData 2 and maxWeight
          // 6, the first empty pull stores 2 and the third raises it to 6; every later call lands
          // here.
          logger.logInfo("Capacity (${lastRegistry.capacity}) for physical summary of: $date")
          return ResultFactory.success(SHSyncStatus.SYNCED)
        }

        // toHours truncates, so 2h59m gives 2, and with intervalInHours 3 the call still waits.
        val diffHours =
          Duration.between(lastRegistry.lastTry, InstantProvider.now()).toHours().toInt()

        // Verificar si el último intento fue hace más de X horas
        if (diffHours < config.intervalInHours) {
          logger.logInfo("Last try (${diffHours}) for physical summary of: $date")
          return ResultFactory.success(SHSyncStatus.SYNCED)
        }

        logger.logInfo("Syncing physical summary for date: $date")

        val interval = buildSummaryIntervalUseCase.execute(date).getOrThrow()

        logger.logInfo("Fetching physical summary for interval: $interval")

        val summary = withContext(coroutineDispatcher) {
          physicalSummaryRepository.pullPhysicalSummary(interval)
        }

        if (summary == null) {
          val noData = lastRegistry.copy(
            lastTry = InstantProvider.now(),
            capacity = lastRegistry.capacity + config.weightNoData,
          )

          capacitySyncRegistryRepository.saveSleep(noData)

          logger.logInfo("No data for physical summary: $noData")

          return ResultFactory.success(SHSyncStatus.RECORDS_NOT_FOUND)
        } else {
          val hash = summary.hashCode()

          // Hashes come from the summary's hashCode. lastHash is set only after a transmit, so a
          // null lastHash means nothing has been sent for this date, and any non-null pull goes on
          // to transmit.
          if (lastRegistry.lastHash != null && hash == lastRegistry.lastHash) {
            val theSame = lastRegistry.copy(
              lastTry = InstantProvider.now(),
              capacity = lastRegistry.capacity + config.weightSameData,
            )

            capacitySyncRegistryRepository.saveSleep(theSame)

            logger.logInfo("Same data for physical summary: $theSame")

            return ResultFactory.success(SHSyncStatus.SYNCED)
          } else {

            transmissionRepository.transmit(summary, true, false).getOrThrow()

            // The weight separates a first transmission (weightNewData) from a changed summary
            // (weightDifferentData).
            if (lastRegistry.lastHash == null) {
              val newData = lastRegistry.copy(
                lastTry = InstantProvider.now(),
                lastHash = hash,
                capacity = lastRegistry.capacity + config.weightNewData,
              )

              capacitySyncRegistryRepository.saveSleep(newData)

              logger.logInfo("New data for physical summary: $newData")

              return ResultFactory.success(SHSyncStatus.SYNCED)
            } else {
              val diffData = lastRegistry.copy(
                lastTry = InstantProvider.now(),
                lastHash = hash,
                capacity = lastRegistry.capacity + config.weightDifferentData,
              )

              capacitySyncRegistryRepository.saveSleep(diffData)

              logger.logInfo("Different data for physical summary: $diffData")

              return ResultFactory.success(SHSyncStatus.SYNCED)
            }
          }
        }
      }
    } catch (e: UnknownHostException) {
      // A missing host is reported as a timeout failure.
      ResultFactory.failure(SHTimeoutException())
    } catch (e: HealthDataException) {
      // Códigos de error de Samsung Health
      ResultFactory.failure(
        when (e.errorCode) {
          // The listed error codes map to the SDK's own exceptions; any other code keeps the
          // HealthDataException itself as the failure.
          2003 -> SamsungHealthNotAllowedException()
          3000 -> SamsungHealthNotInstalledException()
          3001 -> SamsungHealthOutdatedException()
          3002 -> SamsungHealthDisabledException()
          3003 -> SamsungHealthNotReadyException()
          else -> e
        }
      )
    } catch (e: Exception) {
      // Cancellation has to propagate so the coroutine stops; wrapping it in a Result would
      // swallow it.
      if (e is CancellationException) throw e
      ResultFactory.failure(e)
    }

    // Every success path returns inside the try, so only a caught failure reaches here. It is both
    // reported through the logger and written to Timber.
    result.exceptionOrNull()?.let { e ->
      val message = "Failed to sync physical summary for date: $date"
      logger.logError(e, message)
      Timber.e(e, message)
    }

    return result
  }
}
