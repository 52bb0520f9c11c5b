/*
 * Sends events and summaries to the server, and the one-day sync every event kind and historic
 * summary shares: read the day's data of one kind from the store, then send it.
 */
package norlevex

import io.prirotec.sdk.samsung.domain.exception.SHNotInitializedException
import io.prirotec.sdk.samsung.domain.exception.SHRecordsNotFoundException
import java.time.LocalDate

/**
 * Every send carries two flags: reportErrors writes a failed send to the remote log, and historic
 * marks data of the historic back-fill for the server.
 */
class TransmissionRepository internal constructor(
    private val dataApiService: () -> DataApiService,
    private val secretRepository: SecretRepository,
    private val remoteLogger: RemoteLogger,
) : PhysicalSummaryTransmission {

    override suspend fun transmit(summary: PhysicalSummary, reportErrors: Boolean, historic: Boolean) =
        send(SUMMARIES, DataType.PHYSICAL_SUMMARY, summary.metadata.dateTime.toLocalDate(), summary, reportErrors, historic)

    internal suspend fun transmit(summary: BodySummary, reportErrors: Boolean, historic: Boolean) =
        send(SUMMARIES, DataType.BODY_SUMMARY, summary.metadata.dateTime.toLocalDate(), summary, reportErrors, historic)

    suspend fun sendSleepSummary(summary: SleepSummary, reportErrors: Boolean, historic: Boolean) =
        send(SUMMARIES, DataType.SLEEP_SUMMARY, summary.sleepStartDateTime.toLocalDate(), summary, reportErrors, historic)

    internal suspend fun send(
        kind: String,
        type: DataType,
        date: LocalDate,
        body: Any,
        reportErrors: Boolean,
        historic: Boolean,
    ): Result<Unit> {
        val result = sdkResult {
            val userId = secretRepository.getUserId() ?: throw SHNotInitializedException()
            dataApiService().send(kind, type.name.lowercase(), userId, date.toString(), historic, body).requireSuccess()
        }
        if (reportErrors) result.exceptionOrNull()?.let { remoteLogger.logError(date, type, it) }
        return result
    }

    internal companion object {
        const val EVENTS = "events"
        const val SUMMARIES = "summaries"
    }
}

/**
 * Syncs one day of one kind: [read] gives the day's events or summaries for the user, and a day
 * without any fails with SHRecordsNotFoundException naming the kind. With reportErrors a failure
 * is written to the remote log; where the reading already logs its own failures ([remoteLogger]
 * null), the sending logs the failures of the send.
 */
class DaySync internal constructor(
    private val kind: String,
    private val type: DataType,
    private val secretRepository: SecretRepository,
    private val transmission: TransmissionRepository,
    private val remoteLogger: RemoteLogger?,
    private val read: suspend (SummaryInterval, String) -> List<Any>,
) {
    suspend fun sync(date: LocalDate, reportErrors: Boolean, historic: Boolean = false): Result<Unit> {
        val result = sdkResult {
            val userId = secretRepository.getUserId() ?: throw SHNotInitializedException()
            val items = read(BuildSummaryIntervalUseCase().execute(date).getOrThrow(), userId)
            if (items.isEmpty()) throw SHRecordsNotFoundException(type.name)
            items.forEach { transmission.send(kind, type, date, it, reportErrors && remoteLogger == null, historic).getOrThrow() }
        }
        if (reportErrors) result.exceptionOrNull()?.let { remoteLogger?.logError(date, type, it) }
        return result
    }
}
