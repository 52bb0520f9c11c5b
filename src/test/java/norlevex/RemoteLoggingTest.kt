/*
 * The remote log around a background sync: rows written at once by several loggers, the low-battery
 * check, the start report that sends the kept rows, the manager task, the scheduled time-based rows,
 * and a daily request run through SyncSuspendLambda.
 */
package norlevex

import android.os.BatteryManager
import com.samsung.android.sdk.health.data.request.DataType.StepsType
import io.prirotec.sdk.samsung.domain.exception.SHNotInitializedException
import io.prirotec.sdk.samsung.domain.exception.SHRecordsNotFoundException
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime

/**
 * Robolectric supplies the BatteryManager shadow and the application context for the log database.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteLoggingTest {
    private val sdk = TestSdk()
    /**
     * A getter, so each use asks DataLoader again and gets a fresh logger.
     */
    private val logger get() = DataLoader.getRemoteLogger(sdk.context)

    @After
    fun close() = sdk.close()

    /** The kept rows, once the jobs launched on the library's shared scope have ended. */
    private fun rows(): List<TimeBasedEntity> = runBlocking {
        // Writes are launched on the shared scope; waiting for its child jobs keeps the read from
        // running before they finish.
        HealthScope.scope.coroutineContext.job.children.toList().forEach { it.join() }
        SamsungHealthDatabase.getInstance(sdk.context).remoteLogDao().getAll()
    }

    @Test
    fun lowBatteryIsNotedAtTwentyPercentAndBelow() {
        val battery = shadowOf(sdk.context.getSystemService(BatteryManager::class.java))
        // 21 percent is one above the threshold, so no row is written.
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 21)
        checkBattery(sdk.context)
        assertEquals(emptyList<TimeBasedEntity>(), rows())
        battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 20)
        checkBattery(sdk.context)
        assertEquals(listOf("low_battery"), rows().map { it.action })
    }

    /** Every call to DataLoader gives a logger of its own, and rows are keyed by their millisecond. */
    @Test
    fun rowsLoggedAtOnceAreAllKept() {
        // Twenty loggers write from background threads; because rows are keyed by millisecond,
        // writes in the same millisecond must not replace one another.
        repeat(20) { i -> runInBackground { DataLoader.getRemoteLogger(sdk.context).logInfo("row $i") } }
        assertEquals(20, rows().size)
    }

    @Test
    fun startReportSendsTheKeptRowsBeforeNotingTheStart() = runBlocking {
        // Initializing gives the report task the server's address and credentials.
        sdk.initialize()
        logger.logError(LocalDate.of(2024, 5, 1), DataType.STEPS_EVENT, IllegalStateException("boom"))
        // Rows the server did not take are kept for the next report.
        sdk.server.failureCode = 500
        // The 500 response makes the task throw, and the error row stays in the database.
        assertTrue(runCatching { BackgroundSyncReportTask(sdk.context)() }.isFailure)
        assertEquals(listOf("IllegalStateException"), rows().map { it.action })

        sdk.server.failureCode = null
        BackgroundSyncReportTask(sdk.context)()
        @Suppress("UNCHECKED_CAST")
        val sent = sdk.server.jsonOf(sdk.server.bodiesOf("logs").single()) as List<Map<String, Any?>>
        // The date is sent as an ISO day and the exception message goes in extra.
        assertEquals(listOf(listOf("error", "IllegalStateException", "STEPS_EVENT", "2024-05-01", "boom")),
            sent.map { listOf(it["level"], it["action"], it["dataType"], it["dataTypeTimestamp"], it["extra"]) })
        // After a successful send only the new start row is left, so sent rows are deleted.
        assertEquals(listOf("sync_started" to "BACKGROUND_SYNC"), rows().map { it.action to it.extra })
    }

    @Test
    fun managerTaskInitializesThenUpdatesTheUser() = runBlocking {
        // Without a registered user, the task fails with the not-initialized exception.
        val missing = runCatching { InitializeManagerTask(sdk.context).run() }.exceptionOrNull()
        assertTrue("$missing", missing is SHNotInitializedException)
        sdk.registerUser()
        InitializeManagerTask(sdk.context).run()
        // Waits for the launched jobs so the server has received the user calls before it is
        // checked.
        rows()
        assertEquals(true, sdk.server.statusOf(TestSdk.USER))
        // Exactly one time zone update must reach the server.
        assertEquals(1, sdk.server.received.count { it.path == "users/timezone" })
    }

    @Test
    fun scheduledEntriesAreKeptAsRows() = runBlocking {
        val time = ZonedDateTime.of(2024, 5, 1, 8, 0, 0, 0, ZoneOffset.UTC)
        val remote = RemoteErrorLogger(logger)
        scheduleCoroutine(time, DataType.SLEEP_SUMMARY, "u1", remote)
        val interval = SummaryInterval(time.toInstant(), time.plusHours(1).toInstant())
        scheduleSyncCoroutine(time.plusMinutes(1), interval, DataType.STEPS_EVENT, "u2", remote)
        // An entry for an instant already taken keeps its own row, at the next free millisecond.
        scheduleCoroutine(time, DataType.STEPS_EVENT, "u2", remote)
        // Builds the expected row, keyed by epoch milliseconds plus an offset for a taken instant.
        fun row(minutes: Long, type: String, at: String, user: String, millis: Long = 0) = TimeBasedEntity(
            time.plusMinutes(minutes).toInstant().toEpochMilli() + millis, "info", "scheduled", type, at, RemoteLogger.ORIGIN, user)
        assertEquals(listOf(row(0, "SLEEP_SUMMARY", "2024-05-01T08:00:00Z", "u1"),
            row(0, "STEPS_EVENT", "2024-05-01T08:00:00Z", "u2", millis = 1),
            row(1, "STEPS_EVENT", "2024-05-01T08:00:00Z/2024-05-01T09:00:00Z", "u2")), rows())
    }

    @Test
    fun syncLambdaRunsADailyRequest() = runBlocking {
        sdk.registerUser()
        val today = LocalDate.now()
        // 500 steps at the start of today are the only data the daily request can find.
        sdk.insert(StepsType, TestSdk.at(today, 0), StepsType.COUNT to 500L)
        val worker = SyncWorker(DataLoader.getSummaryRepository(sdk.context))
        SyncSuspendLambda(worker, DailyHealthDataRequest(DataType.STEPS_EVENT, today)).invoke(this)
        // The worker posts the day's total as a single steps event.
        assertEquals(listOf("""{"steps":500}"""), sdk.server.bodiesOf("events/steps_event"))
        // Yesterday has no steps, so the same request fails with the records-not-found exception.
        val empty = runCatching { SyncSuspendLambda(worker, DailyHealthDataRequest(DataType.STEPS_EVENT, today.minusDays(1))).invoke(this) }
        assertTrue("$empty", empty.exceptionOrNull() is SHRecordsNotFoundException)
    }
}
