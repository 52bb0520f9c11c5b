/*
 * Tests of today's event syncs, one per kind (DataLoader.get…EventSync), and of the exercise
 * sessions that become activity events.
 */
package norlevex

import android.content.Context
import com.samsung.android.sdk.health.data.data.Field
import com.samsung.android.sdk.health.data.data.entries.ExerciseLocation
import com.samsung.android.sdk.health.data.data.entries.ExerciseSession
import com.samsung.android.sdk.health.data.request.DataType.ExerciseType.PredefinedExerciseType
import io.prirotec.sdk.samsung.domain.exception.SHRecordsNotFoundException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthDisabledException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Duration
import java.time.LocalDate
import com.samsung.android.sdk.health.data.request.DataType as Sh

/**
 * Every test that needs data read and sent registers a user first; the Samsung store and the
 * server are TestSdk's.
 */
@RunWith(RobolectricTestRunner::class)
class EventSyncTest {
    /**
     * Each test gets its own TestSdk, closed after the test by close.
     */
    private val sdk = TestSdk()
    private val day = LocalDate.of(2024, 5, 1)

    @After
    fun close() = sdk.close()

    /**
     * Syncs the fixed day through the DaySync that get builds from the test context; reportErrors
     * defaults to true, so failures reach the remote log.
     */
    private fun sync(get: (Context) -> DaySync, reportErrors: Boolean = true) =
        runBlocking { get(sdk.context).sync(day, reportErrors) }

    /**
     * Reads every body posted to events/ followed by the lower-case type name, for example
     * events/steps_event for STEPS_EVENT, parsed from JSON.
     */
    private fun events(type: DataType) =
        sdk.server.bodiesOf("events/${type.name.lowercase()}").map { sdk.server.jsonOf(it) }

    /**
     * single() fails when a kind sent no event or more than one.
     */
    private fun event(type: DataType) = events(type).single()

    /**
     * Lets a parsed JSON object be indexed by key; anything that is not a map fails the cast.
     */
    @Suppress("UNCHECKED_CAST")
    private operator fun Any?.get(key: String): Any? = (this as Map<String, Any?>)[key]

    private fun Any?.values(vararg keys: String) = keys.map { this[it] }

    /**
     * Maps each element of a parsed JSON array to its value under key.
     */
    private fun Any?.all(key: String) = (this as List<*>).map { it[key] }

    /** Inserts [a] at 9 and [b] at 18 o'clock of the day, so averages have two readings. */
    private fun <T : Any> twice(type: Sh, field: Field<T>, a: T, b: T) {
        sdk.insert(type, at(9), field to a)
        sdk.insert(type, at(18), field to b)
    }

    /**
     * Times count from the day's midnight: at(9) is 9:00, at(7, 1800) is 7:30 and at(24) is the
     * next midnight.
     */
    private fun at(hour: Int, seconds: Long = 0) = TestSdk.at(day, 0).plusSeconds(hour * 3600L + seconds)

    @Test
    fun eachKindOfTheDayIsSentAsItsEvent() {
        sdk.registerUser()
        val nine = at(9)
        // The two step readings add up to 3000 + 2000 = 5000.
        twice(Sh.StepsType, Sh.StepsType.COUNT, 3000L, 2000L)
        // The next midnight belongs to the next day, so its steps are left out.
        sdk.insert(Sh.StepsType, at(24), Sh.StepsType.COUNT to 700L)
        // The expected basal value of 1800 equals the 2200 burned minus the 400 active.
        with(Sh.ActivitySummaryType) { sdk.insert(this, nine, ACTIVE_CALORIES to 400f, CALORIES_BURNED to 2200f) }
        // The event takes the later weight of 72 with the 9:00 height of 175, so BMI is 72 / 1.75²
        // ≈ 23.51, sent as 23.5.
        with(Sh.BodyCompositionType) {
            sdk.insert(this, nine, WEIGHT to 70f, HEIGHT to 175f, BODY_FAT to 20f)
            sdk.insert(this, at(18), WEIGHT to 72f)
        }
        // Heart rates 60 and 80 give minimum 60, average 70 and maximum 80.
        twice(Sh.HeartRateType, Sh.HeartRateType.HEART_RATE, 60f, 80f)
        // Saturations 96 and 98 average to 97.
        twice(Sh.BloodOxygenType, Sh.BloodOxygenType.OXYGEN_SATURATION, 96f, 98f)
        // Temperatures 36.5 and 37.5 give average 37.0 and delta 37.5 − 36.5 = 1.0.
        twice(Sh.BodyTemperatureType, Sh.BodyTemperatureType.TEMPERATURE, 36.5f, 37.5f)
        // The water amounts add up to 250 + 500 = 750.
        twice(Sh.WaterIntakeType, Sh.WaterIntakeType.AMOUNT, 250f, 500f)
        // Calories add up to 500 + 300 + 400 = 1200, while calcium comes only from this reading,
        // 100.
        with(Sh.NutritionType) { sdk.insert(this, nine, CALORIES to 500f, CALCIUM to 100f) }
        twice(Sh.NutritionType, Sh.NutritionType.CALORIES, 300f, 400f)
        // The readings 120/80 and 130/90 average to 125/85.
        with(Sh.BloodPressureType) {
            sdk.insert(this, nine, SYSTOLIC to 120f, DIASTOLIC to 80f)
            sdk.insert(this, at(18), SYSTOLIC to 130f, DIASTOLIC to 90f)
        }
        // Glucose levels 90 and 110 average to 100.
        twice(Sh.BloodGlucoseType, Sh.BloodGlucoseType.LEVEL, 90f, 110f)
        // The run lasts from 7:00 to 7:30, so activityDurationSeconds is 1800.
        val run = ExerciseSession(PredefinedExerciseType.RUNNING, at(7), at(7, 1800), 300f)
        sdk.insert(Sh.ExerciseType, at(7), Sh.ExerciseType.SESSIONS to listOf(run))

        with(DataLoader) {
            listOf(
                ::getPhysicalEventSync, ::getStepsEventSync, ::getCaloriesEventSync, ::getBodyMetricsEventSync,
                ::getHeartRateEventSync, ::getOxygenationEventSync, ::getTemperatureEventSync, ::getHydrationEventSync,
                ::getNutritionEventSync, ::getBloodPressureEventSync, ::getBloodGlucoseEventSync,
            ).forEach { sync(it).getOrThrow() }
        }

        val query = mapOf("user_id" to TestSdk.USER, "date" to "2024-05-01", "historic" to "false")
        // Eleven syncs, each posting one event, give eleven requests, every one with the user, the
        // day and historic false.
        assertEquals(List(11) { query }, sdk.server.received.map { it.query })
        assertEquals(
            listOf("RUNNING", 1800.0),
            event(DataType.ACTIVITY_EVENT).values("activityTypeName", "activityDurationSeconds"),
        )
        assertEquals(5000.0, event(DataType.STEPS_EVENT)["steps"])
        assertEquals(listOf(400.0, 1800.0), event(DataType.CALORIES_EVENT).values("active", "basal"))
        event(DataType.BODY_METRICS_EVENT).let {
            assertEquals(listOf(72.0, 175.0, 23.5, 20.0), it.values("weightKg", "heightCm", "bmi", "bodyFatPercentage"))
        }
        event(DataType.BODY_HEART_RATE_EVENT).let {
            assertEquals(listOf(60.0, 70.0, 80.0), it.values("hr_minimum_bpm", "hr_avg_bpm", "hr_max_bpm"))
            assertEquals(listOf(60.0, 80.0), it["hr_granular_data_bpm"].all("hr_bpm"))
        }
        event(DataType.BODY_OXYGENATION_EVENT)["oxygenationData"].let {
            assertEquals(97.0, it["saturationAvg"])
            assertEquals(listOf(96.0, 98.0), it["saturationGranularData"].all("saturationPercentage"))
        }
        event(DataType.TEMPERATURE_EVENT).let {
            assertEquals(
                listOf(36.5, 37.0, 37.5, 1.0),
                it.values("temperatureMinimum", "temperatureAverage", "temperatureMaximum", "temperatureDelta"),
            )
        }
        assertEquals(750.0, event(DataType.HYDRATION_EVENT)["waterTotalVolume"])
        event(DataType.NUTRITION_EVENT).let {
            assertEquals(listOf(1200.0, 100.0), listOf(it["calories_intake_kcal"], it["extra_data"]["calcium_mg"]))
        }
        event(DataType.BLOOD_PRESSURE_EVENT)["bloodPressureAvg"].let {
            assertEquals(listOf(125.0, 85.0), it.values("systolicMmHg", "diastolicMmHg"))
        }
        event(DataType.BLOOD_GLUCOSE_EVENT).let {
            assertEquals(100.0, it["blood_glucose_mg_per_dl"])
            assertEquals(listOf(90.0, 110.0), it["blood_glucose_granular_data"].all("blood_glucose_mg_per_dl"))
        }
    }

    /**
     * The activity sync logs its own reading failures but not the failures of sending its events;
     * each failure must give one row.
     */
    @Test
    fun anEmptyDayFailsNamingItsKindAndFailuresAreLoggedWhenAsked() {
        sdk.registerUser()
        // Nothing is stored yet, so the sync finds an empty day, and the exception message names
        // the kind.
        val steps = sync(DataLoader::getStepsEventSync).exceptionOrNull()
        assertTrue(steps is SHRecordsNotFoundException && "STEPS_EVENT" in steps.message!!)
        assertTrue(sync(DataLoader::getPhysicalEventSync).exceptionOrNull() is SHRecordsNotFoundException)
        // With reportErrors false, this failure adds no log row; the three rows checked below rely
        // on that.
        assertTrue(sync(DataLoader::getHydrationEventSync, reportErrors = false).isFailure)
        val yoga = ExerciseSession(PredefinedExerciseType.YOGA, at(8), at(9), 50f)
        sdk.insert(Sh.ExerciseType, at(8), Sh.ExerciseType.SESSIONS to listOf(yoga))
        // The server now answers 500, so the yoga session is read but its send fails.
        sdk.server.failureCode = 500
        assertTrue(sync(DataLoader::getPhysicalEventSync).isFailure)

        val rows = runBlocking { SamsungHealthDatabase.getInstance(sdk.context).remoteLogDao().getAll() }
        // The rows, in order: the missing steps, the missing activity and the failed activity
        // send; the hydration sync added none.
        assertEquals(listOf("STEPS_EVENT", "ACTIVITY_EVENT", "ACTIVITY_EVENT"), rows.map { it.dataType })
        assertEquals(
            listOf("SHRecordsNotFoundException", "SHRecordsNotFoundException", "SHHttpRequestException"),
            rows.map { it.action },
        )
        // Each row carries the synced day as its dataTypeTimestamp.
        assertTrue(rows.all { it.dataTypeTimestamp == "2024-05-01" })
        // No request counts as received, not even the send answered with 500.
        assertTrue(sdk.server.received.isEmpty())
    }

    @Test
    fun exerciseSessionsBecomeActivityEvents() {
        sdk.registerUser()
        // The route points lie 0, 5 and 12 seconds after 8:00, so secondsSincePrev is 0, 5 and 7,
        // and the middle point becomes midPosition.
        val route = listOf(0L to 52.0, 5L to 52.1, 12L to 52.2).map { (s, lat) -> ExerciseLocation(at(8, s), lat, 4.0) }
        val run = ExerciseSession(
            PredefinedExerciseType.RUNNING, at(8), at(8, 1800), 300f, route = route,
            minHeartRate = 100f, meanHeartRate = 130.4f, maxHeartRate = 160f, vo2Max = 45f,
            meanPower = 200f, maxPower = 350f,
        )
        // A session with no route and no readings; its type is sent as OTHER WORKOUT.
        val other = ExerciseSession(PredefinedExerciseType.OTHER, at(15), at(16), 100f)
        sdk.insert(Sh.ExerciseType, at(8), Sh.ExerciseType.SESSIONS to listOf(run, other))
        with(Sh.ActivitySummaryType) {
            // The day's active time of 25 minutes and distance of 5000 become the run's duration
            // 1500 and its metricsDistance, not its 1800-second span.
            sdk.insert(this, at(8, 300), ACTIVE_TIME to Duration.ofMinutes(25), DISTANCE to 5000f)
        }
        // Only the 8:10 heart rate and the 8:15 saturation fall inside the running session.
        listOf(7 to 70f, 8 to 120f, 9 to 75f).forEach { (h, bpm) ->
            sdk.insert(Sh.HeartRateType, at(h, 600), Sh.HeartRateType.HEART_RATE to bpm)
        }
        // The 12:15 reading of 99 falls outside the run, so saturationAvg is the 95 alone.
        listOf(8 to 95f, 12 to 99f).forEach { (h, spo2) ->
            sdk.insert(Sh.BloodOxygenType, at(h, 900), Sh.BloodOxygenType.OXYGEN_SATURATION to spo2)
        }

        sync(DataLoader::getPhysicalEventSync).getOrThrow()

        val (first, second) = events(DataType.ACTIVITY_EVENT)
        assertEquals(listOf("RUNNING", "OTHER WORKOUT"), listOf(first["activityTypeName"], second["activityTypeName"]))
        assertEquals(listOf(52.0, 4.0), first["startPosition"].values("lat", "lng"))
        assertEquals(listOf(52.1, 52.2), listOf(first["midPosition"]["lat"], first["endPosition"]["lat"]))
        assertEquals(listOf(0.0, 5.0, 7.0), first["positionGranularData"].all("secondsSincePrev"))
        assertEquals(
            listOf(1500.0, 5000.0, 200.0, 350.0),
            first.values("duration", "metricsDistance", "meanPower", "maxPower"),
        )
        // The mean heart rate of 130.4 is sent as 130.
        assertEquals(listOf(100.0, 130.0, 160.0), first.values("hrMinBpm", "hrAverageBpm", "hrMaxBpm"))
        assertEquals(listOf(120.0), first["hrGranularData"].all("hrBpm"))
        assertEquals(listOf(95.0, 45.0), first.values("saturationAvg", "vo2MaxEstimate"))
        assertEquals(listOf(95.0), first["saturationGranularData"].all("saturationPercentage"))
        // The second session has no route and no readings in its window, so these fields are null.
        listOf("startPosition", "positionGranularData", "hrGranularData", "saturationGranularData").forEach {
            assertNull(second[it])
        }
    }

    @Test
    fun aDisabledSamsungHealthFailsTheSyncs() {
        sdk.registerUser()
        // The store is set to fail with this error code, and both syncs must then fail with
        // SamsungHealthDisabledException.
        sdk.store.setErrorCode(3002)
        listOf(DataLoader::getPhysicalEventSync, DataLoader::getStepsEventSync).forEach {
            assertTrue(sync(it).exceptionOrNull() is SamsungHealthDisabledException)
        }
    }
}
