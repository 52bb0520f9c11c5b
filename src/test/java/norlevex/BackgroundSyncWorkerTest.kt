/*
 * The background sync pass under WorkManager: its progress broadcasts, what reaches the server
 * stand-in and the daily registry, the early exits, and the scheduling as unique periodic work.
 */
package norlevex

import android.app.Application
import androidx.work.ListenableWorker.Result
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.samsung.android.sdk.health.data.request.DataType.BodyCompositionType
import com.samsung.android.sdk.health.data.request.DataType.StepsType
import io.prirotec.sdk.samsung.domain.enums.SHBackgroundSyncProgress
import io.prirotec.sdk.samsung.domain.enums.SHBackgroundSyncProgress.*
import io.prirotec.sdk.samsung.framework.work.BackgroundSyncWorker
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

@RunWith(RobolectricTestRunner::class)
class BackgroundSyncWorkerTest {
    /**
     * Each test gets its own TestSdk, closed after the test by close.
     */
    private val sdk = TestSdk()
    private val today = LocalDate.now()

    @After
    fun close() = sdk.close()

    /** Runs one pass and gives its result, the stages it broadcast and how it noted its end. */
    private fun runWorker(): Triple<Result, List<SHBackgroundSyncProgress>, String?> = runBlocking {
        // doWork runs the pass directly on the test thread, without WorkManager scheduling it.
        val result = TestListenableWorkerBuilder.from(sdk.context, BackgroundSyncWorker::class.java).build().doWork()
        // Robolectric keeps every broadcast sent during the test, so a second runWorker call in
        // the same test also sees the earlier run's stages; an intent without the extra reads as
        // id 0.
        val stages = shadowOf(sdk.context as Application).broadcastIntents.map { intent ->
            val id = intent.getIntExtra("io.prirotec.samsung.intent.extra.EXTRA_BACKGROUND_SYNC_PROGRESS", 0)
            SHBackgroundSyncProgress.entries.first { it.id == id }
        }
        // Taking the last sync_finished row reads the outcome of the latest run; its extra holds
        // success or failure.
        val end = SamsungHealthDatabase.getInstance(sdk.context).remoteLogDao().getAll().last { it.action == "sync_finished" }
        Triple(result, stages, end.extra)
    }

    /**
     * Each request is reduced to its path, date and historic flag, so one string checks all three.
     */
    private fun sent(prefix: String) = sdk.server.received.filter { it.path.startsWith(prefix) }
        .map { "${it.path} ${it.query["date"]} ${it.query["historic"]}" }

    @Test
    fun passSendsTodayAndHistoricDaysOnce() = runBlocking {
        // Today's steps sit at midnight, the first instant of today; the old day gets steps and a
        // weight, which feed that day's physical and body summaries.
        sdk.registerUser()
        val old = today.minusDays(3)
        sdk.insert(StepsType, TestSdk.at(today, 0), StepsType.COUNT to 1200L)
        sdk.insert(StepsType, TestSdk.at(old, 9), StepsType.COUNT to 800L)
        sdk.insert(BodyCompositionType, TestSdk.at(old, 8), BodyCompositionType.WEIGHT to 70f)

        // Only today's events go out with historic false, and only the old day's summaries go with
        // historic true; no sleep summary is sent, since none was inserted.
        assertEquals(Triple(Result.success(), listOf(STARTED, SYNCING_TODAY_EVENTS, SYNCING_TODAY_SUMMARIES,
            SYNCING_YESTERDAY_SUMMARIES, SYNCING_HISTORIC_SUMMARIES_AND_ACTIVITY, FINISHED), "success"), runWorker())
        assertEquals(listOf("events/steps_event $today false"), sent("events"))
        assertEquals("""{"steps":1200}""", sdk.server.bodiesOf("events/steps_event").single())
        assertEquals(listOf("summaries/physical_summary $old true", "summaries/body_summary $old true"), sent("summaries"))
        // Every type of the historic window is registered, days without records included.
        val registry = SecretStore.getInstance(sdk.context).registryRepository.value
        val types = listOf(DataType.SLEEP_SUMMARY, DataType.PHYSICAL_SUMMARY, DataType.BODY_SUMMARY, DataType.ACTIVITY_EVENT)
        // The checked days are yesterday, the day with data and 29 days back, so the whole window
        // is registered and not only days that sent something.
        for (type in types) for (date in listOf(today.minusDays(1), old, today.minusDays(29))) {
            assertTrue("$type $date", registry.isSynced(type, date).getOrThrow())
        }

        // A second pass sends today's events again but skips the registered days.
        assertEquals(Result.success(), runWorker().first)
        // The steps event goes out again, which makes 2, while summaries stay at 2 because the old
        // day is already registered.
        assertEquals(2, sent("events").size)
        assertEquals(2, sent("summaries").size)
    }

    @Test
    fun passSendsTheKeptLogRowsAndNotesItsStart() = runBlocking {
        sdk.registerUser()
        // The row is stored before the pass, so the pass finds it and posts it to logs.
        DataLoader.getRemoteLogger(sdk.context).logInfo("low_battery")
        assertEquals(Result.success(), runWorker().first)
        @Suppress("UNCHECKED_CAST")
        val sent = sdk.server.jsonOf(sdk.server.bodiesOf("logs").single()) as List<Map<String, Any?>>
        // The posted batch holds only low_battery; the pass's own sync_started row is not part of
        // it.
        assertEquals(listOf("low_battery"), sent.map { it["action"] })
        // Logging runs in child jobs of HealthScope, so they are joined before the table is read.
        HealthScope.scope.coroutineContext.job.children.toList().forEach { it.join() }
        val rows = SamsungHealthDatabase.getInstance(sdk.context).remoteLogDao().getAll().map { it.action to it.extra }
        // After the pass, the sent low_battery row is gone, and sync_started remains with extra
        // BACKGROUND_SYNC.
        assertEquals(listOf("sync_started" to "BACKGROUND_SYNC"), rows.filter { it.first in setOf("sync_started", "low_battery") })
    }

    @Test
    fun missingConfigurationOrUserEndsThePassEarly() {
        // With nothing stored, the pass stops right after STARTED and notes failure.
        assertEquals(Triple(Result.failure(), listOf(STARTED), "failure"), runWorker())
        sdk.initialize()
        // initialize stores a configuration but no user, so the pass fails again; STARTED appears
        // twice because broadcasts accumulate.
        assertEquals(Triple(Result.failure(), listOf(STARTED, STARTED), "failure"), runWorker())
        // Neither early exit sends any event or summary.
        assertEquals(emptyList<String>(), sent("events") + sent("summaries"))
    }

    /** The failed initialization is returned, not thrown, so the pass ends without a FAILED broadcast. */
    @Test
    fun unresolvableServerFailsInitialization() {
        // The configuration and user are saved straight into the secret store, skipping
        // initialize, so the pass itself is the first to try the server address.
        runBlocking {
            val secrets = SecretStore.getInstance(sdk.context).secretRepository.value
            secrets.saveConfiguration(SdkConfiguration(TestSdk.CLIENT_ID, TestSdk.SECRET, "http://unknown.invalid/"))
            secrets.saveUserId(TestSdk.USER)
        }
        assertEquals(Triple(Result.failure(), listOf(STARTED), "failure"), runWorker())
    }

    @Test
    fun syncInBackgroundEnqueuesOneHourlyWork() {
        WorkManagerTestInitHelper.initializeTestWorkManager(sdk.context)
        val workManager = WorkManager.getInstance(sdk.context)
        fun infos() = workManager.getWorkInfosForUniqueWork(BackgroundSyncManager.BACKGROUND_SYNC_WORK).get()
        // Enqueuing twice must leave a single unique work, which single() below checks.
        runBlocking { repeat(2) { syncInBackground(sdk.context) } }
        // The test driver starts the first run at once; it ends early here for want of a configuration.
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms, for about 10 seconds at most, until the first run leaves RUNNING.
        while (infos().single().state == WorkInfo.State.RUNNING && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val info = infos().single()
        // After its run, the periodic work is enqueued again, with the worker's syncInterval as
        // its repeat interval.
        assertEquals(WorkInfo.State.ENQUEUED to BackgroundSyncWorker.syncInterval.toMillis(),
            info.state to info.periodicityInfo?.repeatIntervalMillis)
        assertTrue(BackgroundSyncWorker::class.java.name in info.tags)
        // A single STARTED broadcast shows that the two calls led to only one run.
        assertEquals(STARTED.id, shadowOf(sdk.context as Application).broadcastIntents.single()
            .getIntExtra("io.prirotec.samsung.intent.extra.EXTRA_BACKGROUND_SYNC_PROGRESS", 0))
    }
}
