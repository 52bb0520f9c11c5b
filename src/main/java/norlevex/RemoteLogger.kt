/*
 * The remote log: rows kept in tb_remote_logs until they are sent to the server, the tasks that
 * write them (sync errors, background sync starts, low battery, user registration, scheduled
 * time-based entries), and the removal of a user's logs from the server.
 */
package norlevex

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.time.LocalDate
import java.time.ZonedDateTime

/** Writes its rows without the server, which it only needs when sending or deleting logs. */
class RemoteLogger internal constructor(
    private val dao: RemoteLogDao,
    private val dataApiService: () -> DataApiService,
    private val secretRepository: SecretRepository,
) {
    /** The scope the logger's own follow-up jobs run in. */
    val scope: CoroutineScope = HealthScope.scope

    suspend fun logError(date: LocalDate, category: DataType, error: Throwable) =
        write("error", error.javaClass.simpleName, category.name, date.toString(), error.message)

    suspend fun logInfo(action: String, extra: String? = null) = write("info", action, null, null, extra)

    /**
     * Keeps a time-based entry to be sent with the other rows, at its own millisecond or, when a row
     * already holds that one, at the next free millisecond.
     */
    suspend fun schedule(entity: TimeBasedEntity) = timestampLock.withLock {
        val taken = dao.getAll().mapTo(HashSet()) { it.timestampMillis }
        val timestamp = generateSequence(entity.timestampMillis) { it + 1 }.first { it !in taken }
        // Rows written later take milliseconds after this one, so they don't replace it.
        lastTimestamp = maxOf(lastTimestamp, timestamp)
        dao.insert(entity.copy(timestampMillis = timestamp))
    }

    /** Sends the kept rows to the server and drops the ones sent, so a new sync starts with none. */
    suspend fun prepare() {
        val rows = dao.getAll()
        if (rows.isEmpty()) return
        dataApiService().sendLogs(rows).requireSuccess()
        dao.delete(rows.map { it.timestampMillis })
    }

    /** Notes the registered user, so the rows that follow can be told apart from an earlier user's. */
    suspend fun saveUserData() = logInfo("user_registered", secretRepository.getUserId())

    suspend fun clearUserData() = dao.deleteAll()

    suspend fun deleteUserLogs(userId: String) = dataApiService().deleteLogs(userId).requireSuccess()

    /** timestamp_millis is the table's key, so each row takes a millisecond of its own in the process. */
    private suspend fun write(level: String, action: String, dataType: String?, dataTimestamp: String?, extra: String?) =
        timestampLock.withLock {
            val timestamp = maxOf(System.currentTimeMillis(), lastTimestamp + 1).also { lastTimestamp = it }
            dao.insert(TimeBasedEntity(timestamp, level, action, dataType, dataTimestamp, ORIGIN, extra))
        }

    internal companion object {
        const val ORIGIN = "samsung-health-sdk"

        private var lastTimestamp = 0L

        /** Held while a row's millisecond is chosen and the row inserted, by every logger in the process. */
        private val timestampLock = Mutex()
    }
}

/** Schedules time-based entries through its interactor, the remote logger. */
class RemoteErrorLogger(val interactor: RemoteLogger)

/** An entry for one data category and user at a time, optionally covering a sync interval. */
data class TimeBased(
    val time: ZonedDateTime,
    val category: DataType,
    val userID: String,
    val interval: SummaryInterval? = null,
)

fun createTimeBased(time: ZonedDateTime, category: DataType, userID: String) = TimeBased(time, category, userID)

fun createIntervalTimeBased(time: ZonedDateTime, interval: SummaryInterval, category: DataType, userID: String) =
    TimeBased(time, category, userID, interval)

/** The data timestamp is the entry's time, or its interval written as start/end. */
fun toTimeBasedEntity(timeBased: TimeBased) = TimeBasedEntity(
    timestampMillis = timeBased.time.toInstant().toEpochMilli(),
    level = "info",
    action = "scheduled",
    dataType = timeBased.category.name,
    dataTypeTimestamp = timeBased.interval?.let { "${it.start}/${it.end}" } ?: formatDateTime(timeBased.time),
    origin = RemoteLogger.ORIGIN,
    extra = timeBased.userID,
)

/** Asks the server to delete the logs it keeps for a removed user. */
class DeleteUserFromDbJob(private val userId: String, private val remoteLogger: RemoteLogger) {
    suspend operator fun invoke() = remoteLogger.deleteUserLogs(userId)
}

enum class SyncLogTrigger { BACKGROUND_SYNC }

/** Writes the row that marks the start of a sync, naming what started it. */
class BackgroundStartLogTask(
    private val trigger: SyncLogTrigger,
    private val logger: RemoteLogger,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = logger.logInfo("sync_started", trigger.name)
}

/** Notes in the remote log that the device ran low on battery. */
class LowBatteryTask(private val context: Context) : suspend () -> Unit {
    override suspend fun invoke() = DataLoader.getRemoteLogger(context).logInfo("low_battery")
}
