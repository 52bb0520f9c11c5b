/*
 * Reads and sends all three summaries of a time window at once, and the small owners the
 * adapters (saveCoroutine, fetchSummariesOrThrow, RunSuspendLambda, SyncSuspendLambda) run it
 * through. A sync request names one data type and date to sync.
 */
package norlevex

import android.content.Context

interface SummaryRepository {
    suspend fun save(interval: SummaryInterval): Result<Unit>
}

class SummaryRepositoryImpl internal constructor(
    private val context: Context,
    private val sleepSummaryRepository: SleepSummaryRepository,
    private val physicalSummaryRepository: PhysicalSummaryRepository,
    private val bodySummaryRepository: BodySummaryRepository,
    private val transmissionRepository: TransmissionRepository,
) : SummaryRepository {

    /** The summaries of the window that hold data, by type. */
    suspend fun fetchSummaries(interval: SummaryInterval): Result<Map<DataType, List<Any>>> = sdkResult {
        mapOf(
            DataType.SLEEP_SUMMARY to sleepSummaryRepository.readSleepSummaries(interval).getOrThrow(),
            DataType.PHYSICAL_SUMMARY to listOfNotNull(physicalSummaryRepository.pullPhysicalSummary(interval)),
            DataType.BODY_SUMMARY to listOfNotNull(bodySummaryRepository.fetchBodySummary(interval)),
        ).filterValues { it.isNotEmpty() }
    }

    /** Sends every summary of the window, stopping at the first failed send. */
    override suspend fun save(interval: SummaryInterval): Result<Unit> = sdkResult {
        val date = DateTimeUtils.toLocalDate(interval.start)
        fetchSummaries(interval).getOrThrow().forEach { (type, summaries) ->
            summaries.forEach {
                transmissionRepository.send(TransmissionRepository.SUMMARIES, type, date, it, true, false).getOrThrow()
            }
        }
    }

    suspend fun sync(request: SyncRequest): Result<*> = when (request) {
        is DailyHealthDataRequest -> DataLoader.syncDay(context, request.healthDataType, request.localDate)
        else -> Result.failure<Unit>(IllegalArgumentException("Unknown sync request $request"))
    }
}

abstract class SyncRequest

class SummaryManager(val summaryRepository: SummaryRepository)

class SyncEngine(val syncRepository: SummaryRepositoryImpl)

class SyncWorker(val syncRepository: SummaryRepositoryImpl)
