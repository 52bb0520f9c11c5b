/*
 * The daily summaries: the day window they are read for, the sleep, physical and body summary of a
 * window read from the store, and the small holders DataLoader hands out to sync a day's summary.
 */
package norlevex

import com.samsung.android.sdk.health.data.request.DataType.SleepType
import com.samsung.android.sdk.health.data.request.LocalTimeFilter
import io.prirotec.sdk.samsung.domain.enums.SHSyncStatus
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

class BuildSummaryIntervalUseCase {
    /** The date in the device's time zone, from its first instant up to the next day's. */
    fun execute(date: LocalDate): Result<SummaryInterval> {
        val zone = ZoneId.systemDefault()
        return Result.success(SummaryInterval(date.atStartOfDay(zone).toInstant(), date.plusDays(1).atStartOfDay(zone).toInstant()))
    }
}

/** One night's sleep session with the time spent in each stage, in seconds. */
data class SleepSummary(
    val sleepStartDateTime: ZonedDateTime,
    val sleepEndDateTime: ZonedDateTime,
    val timeInBedSeconds: Long,
    val sleepDurationSeconds: Long,
    val lightSleepDurationSeconds: Long,
    val remSleepDurationSeconds: Long,
    val deepSleepDurationSeconds: Long,
    val timeAwakeDuringSleepSeconds: Long,
    val undefinedSleepDurationSeconds: Long,
)

class SleepSummaryRepository(private val storage: HealthDataStorage) {
    /** The sessions that start inside the window; sleep time is the time in bed less the time awake. */
    suspend fun readSleepSummaries(interval: SummaryInterval): Result<List<SleepSummary>> = sdkResult {
        storage.read(SleepType, LocalTimeFilter.fromInterval(interval))
            .flatMap { it.getValue(SleepType.SESSIONS).orEmpty() }
            .map { session ->
                // Indexed by the case numbers of SleepStageSwitchMap: 1 light, 2 REM, 3 deep,
                // 4 awake, 5 undefined.
                val seconds = LongArray(6)
                session.stages.forEach { stage ->
                    val case = SleepStageSwitchMap.`$SwitchMap$com$samsung$android$sdk$health$data$request$DataType$SleepType$StageType`[stage.stage.ordinal]
                    seconds[case] += Duration.between(stage.startTime, stage.endTime).seconds
                }
                val inBed = Duration.between(session.startTime, session.endTime).seconds
                SleepSummary(
                    convertDateTime(session.startTime),
                    convertDateTime(session.endTime),
                    inBed,
                    inBed - seconds[4],
                    seconds[1],
                    seconds[2],
                    seconds[3],
                    seconds[4],
                    seconds[5],
                )
            }
    }
}

/** A day's physical activity: the totals of the store's activity data, heart rate and sessions. */
data class PhysicalSummary(
    val metadata: Metadata,
    val steps: Long?,
    val calories: CaloriesEntity?,
    val distanceMeters: Double?,
    val floorsClimbed: Double?,
    val activeSeconds: Long?,
    val heartRate: ActivityMetadata?,
    val exerciseSessions: Int,
)

class PhysicalSummaryRepository(private val reader: HealthDataReader) : PhysicalSummarySource {
    override suspend fun pullPhysicalSummary(interval: SummaryInterval): PhysicalSummary? {
        val summary = PhysicalSummary(
            metadata = Metadata(convertDateTime(interval.start), wasTheUserUnderPhysicalActivity = false),
            steps = reader.steps(interval),
            calories = reader.calories(interval),
            distanceMeters = reader.distance(interval),
            floorsClimbed = reader.floorsClimbed(interval),
            activeSeconds = reader.activeSeconds(interval),
            heartRate = reader.heartRate(interval),
            exerciseSessions = reader.exerciseSessions(interval),
        )
        val empty = summary.copy(
            steps = null, calories = null, distanceMeters = null, floorsClimbed = null,
            activeSeconds = null, heartRate = null, exerciseSessions = 0,
        )
        return summary.takeIf { it != empty }
    }
}

internal class BodySummaryRepository(private val reader: HealthDataReader) {
    /** Sections without data stay empty; a window without any body data gives null. */
    fun fetchBodySummary(interval: SummaryInterval): BodySummary? {
        val nutrition = reader.nutrition(interval)?.first
        return BodySummary(
            metadata = Metadata(convertDateTime(interval.start), wasTheUserUnderPhysicalActivity = false),
            bodyMetricsData = reader.bodyMetrics(interval) ?: BodyMetricsData(null, null, null, null),
            bloodGlucoseData = reader.bloodGlucose(interval) ?: BloodGlucoseData(null, null),
            bloodPressureData = reader.bloodPressure(interval) ?: BloodPressureData(null, null),
            hydrationData = reader.hydration(interval) ?: HydrationData(null, null, null),
            heartRateData = reader.heartRate(interval) ?: ActivityMetadata(null, null, null, null, null, null, null, null, null),
            moodData = MoodData(null, null, null, null, null),
            nutritionData = nutrition ?: NutritionData(null, null, null, null, null, null, null, null, null, null, null),
            oxygenationData = reader.oxygenation(interval) ?: OxygenationData(null, null, null, null),
            temperatureData = reader.temperature(interval) ?: TemperatureData(null, null, null, null, null),
            menstruationData = MenstruationData(null, null, null, null, null, null, null),
        ).takeIf { it.hasAnyData() }
    }
}

/** Runs a capacity-throttled summary sync for a date. */
class SummarySync internal constructor(private val run: suspend (LocalDate) -> Result<SHSyncStatus>) {
    suspend fun sync(date: LocalDate): Result<SHSyncStatus> = run(date)
}
