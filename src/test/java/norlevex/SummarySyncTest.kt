/*
 * The capacity-throttled sleep, physical and body summary syncs and their historic
 * syncs, each case written once and run for all three kinds; then the sleep summary's stage
 * durations and the small summary adapters.
 */
package norlevex

import android.content.Context
import com.samsung.android.sdk.health.data.data.entries.SleepSession
import com.samsung.android.sdk.health.data.data.entries.SleepStage
import com.samsung.android.sdk.health.data.request.DataType.BodyCompositionType
import com.samsung.android.sdk.health.data.request.DataType.SleepType
import com.samsung.android.sdk.health.data.request.DataType.SleepType.StageType
import com.samsung.android.sdk.health.data.request.DataType.StepsType
import io.prirotec.sdk.samsung.domain.enums.SHSyncStatus.RECORDS_NOT_FOUND
import io.prirotec.sdk.samsung.domain.enums.SHSyncStatus.SYNCED
import io.prirotec.sdk.samsung.domain.exception.SHHttpRequestException
import io.prirotec.sdk.samsung.domain.exception.SHRecordsNotFoundException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthDisabledException
import kotlinx.coroutines.runBlocking
import norlevex.TestSdk.Companion.at
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.LocalDate
import java.time.temporal.ChronoUnit.MINUTES

/**
 * A fixed day keeps the dates in queries stable; the historic test uses the day before, which
 * never has data.
 */
private val DAY = LocalDate.of(2024, 5, 14)

/** A registered user, and weights and maximums that each leave their own trace in a capacity. */
private fun startSdk() = TestSdk().apply {
    // The user is registered before the configuration is set; the weight and maximum values are
    // then read by each sync.
    registerUser()
    // Weights 3, 5, 7 and 11 tell sums apart: 12 can only be new data then same data, and 16 only
    // new then different. The maximums of 100 are not reached unless a test lowers one.
    server.capacitySyncConfig = mapOf("weight_no_data" to 3, "weight_new_data" to 5, "weight_same_data" to 7,
        "weight_different_data" to 11, "max_weight" to 100, "max_weight_sleep" to 100)
}

/** One session from [start], made of [stages] (stage and minutes) in a row. */
private fun TestSdk.sleep(start: Instant, vararg stages: Pair<StageType, Long>) {
    // end moves forward through the stages so they follow one another. Starting at 20:00 with
    // LIGHT for 60 gives one stage from 20:00 to 21:00, and the session ends at 21:00.
    var end = start
    val list = stages.map { (stage, minutes) -> SleepStage(end, end.plusSeconds(minutes * 60).also { end = it }, stage) }
    // The whole session is stored as one sleep point that starts at start.
    insert(SleepType, start, SleepType.SESSIONS to listOf(SleepSession(start, end, list)))
}

/**
 * Requests to the kind's summary path, for example summaries/sleep_summary.
 */
private fun TestSdk.sent(type: DataType) = server.received.filter { it.path == "summaries/${type.name.lowercase()}" }

/**
 * Each test runs once for each Kind from kinds(), named by the data type.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
class SummarySyncTest(private val kind: Kind) {
    /** [insert] (n) adds data to DAY that differs for each n. */
    class Kind(
        val type: DataType, val maxKey: String, val sync: (Context) -> SummarySync,
        val historic: (Context) -> DaySync, val insert: TestSdk.(Int) -> Unit,
    ) {
        /**
         * The {0} in the test name uses this, so runs read as SLEEP_SUMMARY and so on.
         */
        override fun toString() = type.name
    }

    /**
     * Built once per test instance; the parameterized runner also makes a new instance for each
     * test.
     */
    private val sdk = startSdk()
    private val registry = SecretStore.getInstance(sdk.context).capacitySyncRepository.value

    @After fun close() = sdk.close()

    /**
     * Every sync in these tests is for DAY, and the Result is returned unchecked.
     */
    private fun sync() = runBlocking { kind.sync(sdk.context).sync(DAY) }
    private fun record() = runBlocking { registry.readSleep(kind.type, DAY).getOrThrow() }
    /**
     * Seeds the kind's record with no hash and with the capacity and last try that the test needs.
     */
    private fun save(capacity: Int, lastTry: Instant) =
        runBlocking { registry.saveSleep(CapacitySyncRegistry(kind.type, DAY, lastTry, null, capacity)).getOrThrow() }
    private fun sent() = sdk.sent(kind.type)

    @Test fun firstSyncSendsAndRecordsNewDataWeight() {
        // insert(1) places one point on DAY at an hour that depends on the kind.
        sdk.(kind.insert)(1)
        assertEquals(SYNCED, sync().getOrThrow())
        // One request is expected, whose query carries the user, DAY and historic=false.
        assertEquals(listOf(mapOf("user_id" to TestSdk.USER, "date" to "$DAY", "historic" to "false")), sent().map { it.query })
        // A fresh record gets the new-data weight, 5.
        assertEquals(5, record()!!.capacity)
    }

    @Test fun emptyDayIsRecordedWithNoDataWeight() {
        assertEquals(RECORDS_NOT_FOUND, sync().getOrThrow())
        // An empty day gets the no-data weight, 3, and no hash, and nothing is sent.
        assertEquals(listOf(3, null), record()!!.run { listOf(capacity, lastHash) })
        assertTrue(sent().isEmpty())
    }

    /** Only the kind's own maximum is lowered, so a sync reading the other one would go on. */
    @Test fun capacityAtTheMaximumSkips() {
        // Only the maximum this kind reads is lowered to 20: max_weight_sleep for sleep,
        // max_weight for the others.
        sdk.server.capacitySyncConfig += kind.maxKey to 20
        sdk.(kind.insert)(1)
        // The capacity equals the lowered maximum and the last try is ten hours back.
        save(20, Instant.now().minus(600, MINUTES))
        // A skipped sync still reports SYNCED.
        assertEquals(SYNCED, sync().getOrThrow())
        assertTrue(sent().isEmpty())
        assertEquals(20, record()!!.capacity)
    }

    @Test fun lastTryWithinTheIntervalSkips() {
        sdk.server.capacitySyncConfig += "interval_in_hours" to 2
        sdk.(kind.insert)(1)
        // 119 minutes is inside the 2-hour interval, so nothing is sent; at 121 minutes the send
        // happens and the capacity goes from 0 to 0 + 5.
        save(0, Instant.now().minus(119, MINUTES))
        assertEquals(SYNCED, sync().getOrThrow())
        assertEquals(listOf(0, 0), listOf(sent().size, record()!!.capacity))
        save(0, Instant.now().minus(121, MINUTES))
        sync().getOrThrow()
        assertEquals(listOf(1, 5), listOf(sent().size, record()!!.capacity))
    }

    @Test fun sameDataIsNotSentAgain() {
        sdk.(kind.insert)(1)
        sync().getOrThrow()
        // The second sync finds the same hash, so it sends nothing and adds the same-data weight:
        // 5 + 7 = 12.
        assertEquals(SYNCED, sync().getOrThrow())
        assertEquals(listOf(1, 5 + 7), listOf(sent().size, record()!!.capacity))
    }

    /** A changed sleep day resends each of its sessions, so only a further send is certain. */
    @Test fun changedDataIsSentAgain() {
        sdk.(kind.insert)(1)
        sync().getOrThrow()
        val first = record()!!
        sdk.(kind.insert)(2)
        assertEquals(SYNCED, sync().getOrThrow())
        assertTrue(sent().size > 1)
        // New data and then different data give 5 + 11 = 16, and the stored hash changes.
        assertEquals(5 + 11, record()!!.capacity)
        assertNotEquals(first.lastHash, record()!!.lastHash)
    }

    /** Once the configuration cannot be read, and once only the send fails (a user the server does not know). */
    @Test fun failedSyncRecordsNothing() {
        sdk.(kind.insert)(1)
        sdk.server.failureCode = 500
        assertTrue(sync().exceptionOrNull() is SHHttpRequestException)
        sdk.server.failureCode = null
        // The server knows no user "stranger", so only the summary send fails.
        runBlocking { SecretStore.getInstance(sdk.context).secretRepository.value.saveUserId("stranger") }
        assertTrue(sync().exceptionOrNull() is SHHttpRequestException)
        // Neither failure leaves a record, and no summary shows up as received.
        assertNull(record())
        assertTrue(sent().isEmpty())
    }

    @Test fun historicSyncSendsTheDateFlaggedAndFailsOnAnEmptyDate() = runBlocking<Unit> {
        sdk.(kind.insert)(1)
        kind.historic(sdk.context).sync(DAY, true, true).getOrThrow()
        // The one request carries DAY with historic=true.
        assertEquals(listOf("$DAY" to "true"), sent().map { it.query["date"] to it.query["historic"] })
        // The day before DAY has no data, so the historic sync returns a records-not-found failure
        // instead of an empty send.
        val empty = kind.historic(sdk.context).sync(DAY.minusDays(1), true, true)
        assertTrue(empty.exceptionOrNull() is SHRecordsNotFoundException)
    }

    companion object {
        @JvmStatic @Parameters(name = "{0}")
        fun kinds() = listOf(
            Kind(DataType.SLEEP_SUMMARY, "max_weight_sleep", DataLoader::getSleepSummarySync, DataLoader::getHistoricSleepSummarySync) {
                // The session starts at 20 + n o'clock, so each n adds a session at a different
                // time.
                sleep(at(DAY, 20 + it), StageType.LIGHT to 60L)
            },
            Kind(DataType.PHYSICAL_SUMMARY, "max_weight", DataLoader::getPhysicalSummarySync, DataLoader::getHistoricPhysicalSummarySync) {
                // The hour 8 + n keeps the step points of different n apart.
                insert(StepsType, at(DAY, 8 + it), StepsType.COUNT to 1000L)
            },
            Kind(DataType.BODY_SUMMARY, "max_weight", DataLoader::getBodySummarySync, DataLoader::getHistoricBodySummarySync) {
                // Both the hour and the weight, 70 + n, differ with n.
                insert(BodyCompositionType, at(DAY, 8 + it), BodyCompositionType.WEIGHT to 70f + it)
            },
        ).map { arrayOf<Any>(it) }
    }
}

@RunWith(RobolectricTestRunner::class)
class SummaryContentTest {
    private val sdk = startSdk()

    @After fun close() = sdk.close()

    /** Samsung's stage order (awake, light, deep, REM, undefined) differs from the switch map's cases. */
    @Test fun sleepSummaryHoldsTheTimeOfEachStage() = runBlocking<Unit> {
        // From 22:00 the stages add up to 120 + 90 + 60 + 30 + 15 = 315 minutes in bed.
        sdk.sleep(at(DAY, 22), StageType.LIGHT to 120L, StageType.REM to 90L, StageType.DEEP to 60L,
            StageType.AWAKE to 30L, StageType.UNDEFINED to 15L)
        DataLoader.getSleepSummarySync(sdk.context).sync(DAY).getOrThrow()
        val body = sdk.server.jsonOf(sdk.sent(DataType.SLEEP_SUMMARY).single().body) as Map<*, *>
        val fields = listOf("timeInBed", "sleepDuration", "lightSleepDuration", "remSleepDuration",
            "deepSleepDuration", "timeAwakeDuringSleep", "undefinedSleepDuration")
        // Sleep duration is 315 − 30 awake = 285, so undefined time counts as sleep. Each value is
        // sent in seconds as a double, for example 120 × 60.0 = 7200.0.
        assertEquals(listOf(315, 285, 120, 90, 60, 30, 15).map { it * 60.0 }, fields.map { body[it + "Seconds"] })
    }

    @Test fun firstAdaptersRunTheSummaryRepository() = runBlocking<Unit> {
        // Only steps and a weight are inserted, so only the physical and body summaries have data.
        sdk.insert(StepsType, at(DAY, 9), StepsType.COUNT to 500L)
        sdk.insert(BodyCompositionType, at(DAY, 9), BodyCompositionType.WEIGHT to 70f)
        val repository = DataLoader.getSummaryRepository(sdk.context)
        val interval = BuildSummaryIntervalUseCase().execute(DAY).getOrThrow()
        val types = setOf(DataType.PHYSICAL_SUMMARY, DataType.BODY_SUMMARY)
        // Both ways of fetching return exactly these two types.
        assertEquals(types, fetchSummariesOrThrow(SummaryManager(repository), interval).keys)
        assertEquals(types, RunSuspendLambda(SyncEngine(repository), interval)().keys)
        SummaryManager(repository).saveCoroutine(interval)
        // The physical summary is sent before the body summary, each for DAY.
        assertEquals(listOf("summaries/physical_summary $DAY", "summaries/body_summary $DAY"),
            sdk.server.received.map { "${it.path} ${it.query["date"]}" })
        sdk.server.failureCode = 500
        // A 500 from the server is thrown from saveCoroutine instead of being returned.
        assertThrows(SHHttpRequestException::class.java) { runBlocking { SummaryManager(repository).saveCoroutine(interval) } }
        sdk.store.setErrorCode(3002)
        assertThrows(SamsungHealthDisabledException::class.java) { runBlocking { RunSuspendLambda(SyncEngine(repository), interval)() } }
    }
}
