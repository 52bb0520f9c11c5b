/*
 * Turns Samsung Health exercise sessions in a time window into SHActivityEventEntity records and
 * returns them as a Result. syncActivities first checks authorization, then reads every session
 * once through readExerciseSessions, which flattens each session into an ExerciseSessionData
 * snapshot. For each snapshot it makes further storage reads limited to that session's own start
 * and end (durations, calories, distance, floors, heart rate, SpO2). The build helpers then fill
 * the rest from the snapshot alone. Failures become Result.failure with SDK exceptions and are
 * sent to the remote logger, while coroutine cancellation is rethrown.
 */
package norlevex

import com.samsung.android.sdk.health.data.error.HealthDataException
import com.samsung.android.sdk.health.data.request.DataType
import com.samsung.android.sdk.health.data.request.DataType.ExerciseType.PredefinedExerciseType
import com.samsung.android.sdk.health.data.request.LocalTimeFilter
import io.prirotec.sdk.samsung.domain.exception.SHRecordsNotFoundException
import io.prirotec.sdk.samsung.domain.exception.SHTimeoutException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthDisabledException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotAllowedException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotInstalledException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotReadyException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthOutdatedException
import io.prirotec.sdk.samsung.domain.model.complex.PositionObject
import io.prirotec.sdk.samsung.domain.model.granular.HrGranularData
import io.prirotec.sdk.samsung.domain.model.granular.PositionGranularData
import io.prirotec.sdk.samsung.domain.model.granular.SaturationGranularData
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

/**
 * All storage access goes through the injected HealthDataStorage. The class keeps no mutable state
 * of its own, so calls for different intervals do not affect each other.
 */
class SamsungHealthActivitySync(
    private val storage: HealthDataStorage,
    private val authorizationRepository: AuthorizationRepository,
    private val remoteLogger: RemoteLogger
) : ActivitySync {

    /**
     * The whole pipeline runs inside one try, so an exception while building any single exercise
     * fails the entire call rather than dropping just that exercise.
     */
    override suspend fun syncActivities(interval: SummaryInterval): Result<List<SHActivityEventEntity>> {
        val result: Result<List<SHActivityEventEntity>> = try {
            // Runs before any storage read, so an authorization problem surfaces as the failure
            // without any health data being queried.
            authorizationRepository.check()

            val exercises = readExerciseSessions(interval)

            // An empty session list is reported as a failure rather than an empty success, so
            // callers can tell that there was nothing to sync.
            if (exercises.isEmpty()) {
                Result.failure(SHRecordsNotFoundException("ACTIVITY_EVENT"))
            } else {
                // The helpers run one after another for each session, and the storage-backed ones
                // each query the session's own interval. Each session therefore costs six storage
                // reads: durations, calories, distance, floors, heart rate and SpO2.
                Result.success(exercises.map { exercise ->
                    val summary = readActivitySummary(exercise)
                    val metrics = readActivityTotals(exercise)
                    val details = readActivityDetails(exercise)
                    val hrData = readHeartRateRecords(exercise)
                    val motion = buildMotionRecord(exercise)
                    val power = buildPowerRecord(exercise)
                    val position = buildPositionRecord(exercise)
                    val oxygen = readSpo2Records(exercise)

                    // The event timestamp comes from the session start, not from the requested
                    // interval, so events inside one sync can carry different times.
                    SHActivityEventEntity(
                        metadata = Metadata(
                            DateTimeUtils.toZonedDateTime(exercise.interval.start),
                            wasTheUserUnderPhysicalActivity = true,
                            devices = null,
                        ),
                        summary = summary,
                        metrics = metrics,
                        details = details,
                        heartRate = hrData,
                        velocity = motion,
                        oxygenation = oxygen,
                        positions = position,
                        extras = power,
                        power = ActivityMetricsFactory.create(emptyList())
                    )
                })
            }
        } catch (e: UnknownHostException) {
            // A DNS lookup failure is reported to callers as a timeout exception.
            Result.failure(SHTimeoutException())
        } catch (e: HealthDataException) {
            // Map Samsung Health error codes to the SDK's own exceptions
            val mapped: Throwable = when (e.errorCode) {
                // Only the five listed codes are translated. Any other HealthDataException reaches
                // the caller unchanged through the else branch.
                2003 -> SamsungHealthNotAllowedException()
                3000 -> SamsungHealthNotInstalledException()
                3001 -> SamsungHealthOutdatedException()
                3002 -> SamsungHealthDisabledException()
                3003 -> SamsungHealthNotReadyException()
                else -> e
            }
            Result.failure(mapped)
        } catch (e: Exception) {
            // java.util.concurrent.CancellationException is the type that coroutine cancellation
            // uses. Rethrowing it lets cancellation propagate instead of being turned into a
            // failed Result, and it is also never logged.
            if (e is CancellationException) throw e
            Result.failure(e)
        }

        // Every failure is logged, including the records-not-found case, under the local date of
        // the requested interval start rather than any session date.
        result.exceptionOrNull()?.let { e ->
            remoteLogger.logError(
                DateTimeUtils.toLocalDate(interval.start),
                norlevex.DataType.ACTIVITY_EVENT,
                e
            )
        }
        return result
    }

    /**
     * Each point returned by readExercise can hold several sessions, so the result is flattened
     * into one list in storage order. A point whose SESSIONS value is null contributes nothing.
     */
    private suspend fun readExerciseSessions(interval: SummaryInterval): List<ExerciseSessionData> {
        val filter = LocalTimeFilter.fromInterval(interval)
        return storage.readExercise(filter).flatMap { point ->
            point.getValue(DataType.ExerciseType.SESSIONS)?.map { session ->
                val strideCount = if (session.countType == DataType.ExerciseType.CountType.STRIDE) session.count?.toInt() ?: 0 else 0
                val stroke = if (session.countType == DataType.ExerciseType.CountType.STROKE) session.count?.toInt() ?: 0 else 0

                // A missing route is handled like an empty one, so every position derived below
                // falls back to 0.0 coordinates and then to null in positionOf.
                val route = session.route ?: emptyList()
                val startPos = positionOf(
                    route.firstOrNull()?.latitude ?: 0.0,
                    route.firstOrNull()?.longitude ?: 0.0
                )
                // This picks the lower middle point. With 5 route points, (5 - 1) / 2 = 2, the
                // exact centre. With 4 points, 3 / 2 = 1. With an empty route, Kotlin integer
                // division truncates toward zero, so -1 / 2 = 0.
                val halfIndex = try {
                    (route.size - 1) / 2
                } catch (e: ArithmeticException) {
                    0
                }
                // getOrNull below means an index past the end gives null and then 0.0 coordinates,
                // never an exception.
                val midIndex = halfIndex.coerceAtLeast(0)
                val midPos = positionOf(
                    route.getOrNull(midIndex)?.latitude ?: 0.0,
                    route.getOrNull(midIndex)?.longitude ?: 0.0
                )
                val endPos = positionOf(
                    route.lastOrNull()?.latitude ?: 0.0,
                    route.lastOrNull()?.longitude ?: 0.0
                )

                // Each granular point records the whole seconds elapsed since the previous route
                // point, and the first point records 0. For example, points at 10:00:00, 10:00:05
                // and 10:00:12 give 0, 5 and 7.
                val granularData = route.mapIndexed { index, loc ->
                    val prevTime = route.getOrNull(index - 1)?.timestamp
                    PositionGranularData(
                        loc.timestamp,
                        prevTime?.let { DateTimeUtils.secondsBetween(it, loc.timestamp) } ?: 0,
                        loc.latitude,
                        loc.longitude
                    )
                }

                // The snapshot stores 0 or 0.0 for every absent optional field. The later builders
                // rely on nullIfZeroOrNaN and takeIf to turn those zeros back into nulls.
                ExerciseSessionData(
                    activityType = session.exerciseType.toName(),
                    interval = SummaryInterval(session.startTime, session.endTime),
                    calories = session.calories.toDouble(),
                    strides = strideCount,
                    distance = session.distance?.toDouble() ?: 0.0,
                    altitudeGain = session.altitudeGain?.toDouble() ?: 0.0,
                    altitudeLoss = session.altitudeLoss?.toDouble() ?: 0.0,
                    altitude = MinMeanMaxValues(
                        min = session.minAltitude?.toDouble() ?: 0.0,
                        mean = 0.0,
                        max = session.maxAltitude?.toDouble() ?: 0.0
                    ),
                    strokes = stroke,
                    poolLength = session.swimmingLog?.let { log ->
                        when (log.poolLengthUnit) {
                            "meter" -> log.poolLength.toDouble()
                            "yard" -> log.poolLength * 0.9144
                            else -> 0.0
                        }
                    } ?: 0.0,
                    totalDistance = session.swimmingLog?.totalDistance?.toDouble() ?: 0.0,
                    heartRate = MinMeanMaxValues(
                        min = session.minHeartRate?.roundToInt() ?: 0,
                        mean = session.meanHeartRate?.roundToInt() ?: 0,
                        max = session.maxHeartRate?.roundToInt() ?: 0
                    ),
                    speed = MinMeanMaxValues(
                        min = 0.0,
                        mean = session.meanSpeed?.toDouble() ?: 0.0,
                        max = session.maxSpeed?.toDouble() ?: 0.0
                    ),
                    cadence = MinMeanMaxValues(
                        min = 0.0,
                        mean = session.meanCadence?.toDouble() ?: 0.0,
                        max = session.maxCadence?.toDouble() ?: 0.0
                    ),
                    power = MinMeanMaxValues(
                        min = 0.0,
                        mean = session.meanPower?.toDouble() ?: 0.0,
                        max = session.maxPower?.toDouble() ?: 0.0
                    ),
                    startPosition = startPos,
                    midPosition = midPos,
                    endPosition = endPos,
                    positionGranularData = granularData,
                    vo2Max = session.vo2Max?.toDouble() ?: 0.0
                )
            } ?: emptyList()
        }
    }

    /**
     * The session's own length comes from its start and end. The separate duration field sums the
     * duration records stored inside that window.
     */
    private suspend fun readActivitySummary(exercise: ExerciseSessionData): ActivitySummary {
        val filter = LocalTimeFilter.fromInterval(exercise.interval)
        val durations = storage.readDurations(filter)
        // Each stored value contributes its whole seconds, with a null value counting as 0.
        val totalDurationSeconds = durations.sumOf { it.value?.seconds?.toInt() ?: 0 }

        // A summed duration of 0 is sent as null so that an absent reading and a zero reading look
        // the same downstream. Steps, distance and floors are always null in this summary.
        return ActivitySummary(
            activityStartDateTime = DateTimeUtils.toZonedDateTime(exercise.interval.start),
            activityEndDateTime = DateTimeUtils.toZonedDateTime(exercise.interval.end),
            activityDurationSeconds = exercise.interval.durationSeconds(),
            activityTypeName = exercise.activityType,
            duration = totalDurationSeconds.takeIf { it != 0 },
            timezoneOffsetMinutes = null,
            strideLength = null,
            steps = null,
            maxSteps = null,
            averageSteps = null,
            activityLevelGranularData = null,
            distance = null,
            climbedFloors = null,
            caloricExpenditureActiveAL = 0.0.nullIfZeroOrNaN(),
            caloricExpenditureActive = 0.0.nullIfZeroOrNaN(),
            caloricExpenditureBasalAL = 0.0.nullIfZeroOrNaN()
        )
    }

    /**
     * Calories and distance are totals of the records found inside the session window. The
     * session's own calorie figure goes separately into caloricExpenditureActiveAL.
     */
    private suspend fun readActivityTotals(exercise: ExerciseSessionData): ActivityMetrics {
        val filter = LocalTimeFilter.fromInterval(exercise.interval)
        // Stored values are widened to Double, with a null value counting as 0.
        val calories = storage.readCalories(filter).sumOf { it.value?.toDouble() ?: 0.0 }
        val distance = storage.readDistance(filter).sumOf { it.value?.toDouble() ?: 0.0 }

        return ActivityMetrics(
            calories = calories.nullIfZeroOrNaN(),
            distance = distance.nullIfZeroOrNaN(),
            caloricExpenditureActiveAL = exercise.calories.nullIfZeroOrNaN(),
            caloricExpenditureActive = 0.0.nullIfZeroOrNaN(),
            caloricExpenditureBasal = 0.0.nullIfZeroOrNaN(),
            caloricExpenditureBasalAL = 0.0.nullIfZeroOrNaN(),
            caloricExpenditureEER = 0.0.nullIfZeroOrNaN()
        )
    }

    /**
     * Only floors climbed needs a storage read here. Every other field comes straight from the
     * session snapshot, with zero counts turned into null by takeIf.
     */
    private suspend fun readActivityDetails(exercise: ExerciseSessionData): ActivityDetails {
        val filter = LocalTimeFilter.fromInterval(exercise.interval)
        // Floors are summed over all floor records inside the session window, with null values
        // counting as 0.
        val floorsClimbed = storage.readFloorsClimbed(filter).sumOf { it.value?.toDouble() ?: 0.0 }

        return ActivityDetails(
            strideCount = exercise.strides.takeIf { it != 0 },
            stepsGranularData = null,
            distanceWalkingRunning = 0.0.nullIfZeroOrNaN(),
            distance = exercise.distance.nullIfZeroOrNaN(),
            traveledDistanceGranularData = null,
            floorsClimbed = floorsClimbed.nullIfZeroOrNaN(),
            floorsClimbedGranularData = null,
            mean = exercise.altitude.mean.nullIfZeroOrNaN(),
            min = exercise.altitude.min.nullIfZeroOrNaN(),
            max = exercise.altitude.max.nullIfZeroOrNaN(),
            altitudeLoss = exercise.altitudeLoss.nullIfZeroOrNaN(),
            altitudeGain = exercise.altitudeGain.nullIfZeroOrNaN(),
            altitude = 0.0.nullIfZeroOrNaN(),
            elevationGranularData = null,
            strokes = exercise.strokes.takeIf { it != 0 },
            strokeAverage = null,
            poolLength = exercise.poolLength.nullIfZeroOrNaN(),
            poolTotalDistance = exercise.totalDistance.nullIfZeroOrNaN(),
            swimmingDistanceGranularData = null
        )
    }

    /**
     * The granular samples come from stored heart-rate points in the session window. Max, min and
     * average are taken from the session's own rounded summary values, not recomputed from these
     * samples.
     */
    private suspend fun readHeartRateRecords(exercise: ExerciseSessionData): ActivityMetadata {
        val filter = LocalTimeFilter.fromInterval(exercise.interval)
        val samples = storage.readHeartRate(filter)

        // With this list empty, none() is true for every sample, so the filter below keeps all of
        // them. Adding intervals here drops any sample whose time falls inside one.
        val invalidIntervals = emptyList<SummaryInterval>()
        val granular = samples.heartRatesFromPoints().map {
            // Each sample's rate is rounded to the nearest whole beat, for example 72.5 becomes 73
            // because roundToInt rounds half up.
            HrGranularData(it.startTime, it.heartRate.toDouble().roundToInt())
        }.filter { sample ->
            invalidIntervals.none { it.contains(sample.dateTime) }
        }

        return buildHeartRateSummary(
            hrMax = exercise.heartRate.max,
            hrMin = exercise.heartRate.min,
            hrAverage = exercise.heartRate.mean,
            hrGranularData = granular,
            hrvSdnnGranularData = emptyList(),
            hrvRmssdGranularData = emptyList()
        )
    }

    /**
     * The oxygenation block combines granular SpO2 readings from storage with the session's own
     * VO2 max value.
     */
    private suspend fun readSpo2Records(exercise: ExerciseSessionData): OxygenationData {
        val filter = LocalTimeFilter.fromInterval(exercise.interval)
        val samples = storage.readSpo2(filter)

        val invalidIntervals = emptyList<SummaryInterval>()
        // Points without an OXYGEN_SATURATION value are skipped, so a window whose points all lack
        // the value yields an empty list.
        val granularSpo2 = samples.mapNotNull { point ->
            point.getValue(DataType.BloodOxygenType.OXYGEN_SATURATION)?.let {
                SaturationGranularData(point.startTime, it)
            }
        }.filter { sample ->
            invalidIntervals.none { it.contains(sample.dateTime) }
        }

        // The average saturation is computed only from the readings that survived the filter. The
        // granular list is sent as null when empty, so the average is the only place where empty
        // and zero could differ.
        val stats = doubleSummary(ArrayList(granularSpo2)) { it.saturationPercentage }

        return OxygenationData(
            saturationAvg = stats.mean.nullIfZeroOrNaN(),
            saturationGranularData = granularSpo2.takeIf { it.isNotEmpty() },
            vo2MaxEstimate = exercise.vo2Max.nullIfZeroOrNaN(),
            vo2GranularData = null
        )
    }

    /**
     * The velocity block is built only from the session snapshot, with no storage read. Mean and
     * max speed and cadence come from the session, and the other scalar fields are always fed 0.0.
     */
    private fun buildMotionRecord(exercise: ExerciseSessionData): ActivityVelocity {
        return ActivityVelocity(
            speed = 0.0.nullIfZeroOrNaN(),
            meanSpeed = exercise.speed.mean.nullIfZeroOrNaN(),
            maxSpeed = exercise.speed.max.nullIfZeroOrNaN(),
            speedGranularData = null,
            velocityVectorAvg = null,
            velocityVectorMax = null,
            pace = 0.0.nullIfZeroOrNaN(),
            paceOpt = 0.0.nullIfZeroOrNaN(),
            meanCadence = exercise.cadence.mean.nullIfZeroOrNaN(),
            maxCadence = exercise.cadence.max.nullIfZeroOrNaN(),
            cadenceGranularData = null,
            torqueAvg = 0.0.nullIfZeroOrNaN(),
            torqueMax = 0.0.nullIfZeroOrNaN(),
            torqueGranularData = null,
            lapGranularData = null
        )
    }

    /**
     * Mean and max power come from the session snapshot. There are never granular power samples
     * here.
     */
    private fun buildPowerRecord(exercise: ExerciseSessionData): ActivityExtras {
        return ActivityExtras(
            meanPower = exercise.power.mean.nullIfZeroOrNaN(),
            maxPower = exercise.power.max.nullIfZeroOrNaN(),
            powerGranularData = null
        )
    }

    /**
     * The positions are the start, middle and end points worked out in readExerciseSessions. An
     * empty route list is sent as null rather than as an empty list.
     */
    private fun buildPositionRecord(exercise: ExerciseSessionData): ActivityPositions {
        return ActivityPositions(
            start = exercise.startPosition,
            mid = exercise.midPosition,
            end = exercise.endPosition,
            positionGranularData = exercise.positionGranularData.takeIf { it.isNotEmpty() },
            positionPolylineMapDataSummary = null
        )
    }

    /**
     * All zero or NaN checks in this class go through this one extension, so changing NumberUtils
     * changes how every optional metric is reported.
     */
    private fun Double.nullIfZeroOrNaN(): Double? = NumberUtils.nullIfZeroOrNaN(this)

    /**
     * A point is kept only when both coordinates survive nullIfZeroOrNaN. If either one is
     * dropped, the whole position is null rather than half filled.
     */
    private fun positionOf(latitude: Double, longitude: Double): PositionObject? {
        val lat = latitude.nullIfZeroOrNaN()
        val lng = longitude.nullIfZeroOrNaN()
        return if (lat != null && lng != null) PositionObject(lat, lng) else null
    }

    /**
     * Converts the SDK's predefined exercise types into space-separated uppercase names. Types not
     * listed, including ones added to the SDK later, fall through to the else branch, so each new
     * type needs its own branch to get a specific name.
     */
    private fun PredefinedExerciseType.toName(): String = when (this) {
        PredefinedExerciseType.WALKING -> "WALKING"
        PredefinedExerciseType.RUNNING -> "RUNNING"
        PredefinedExerciseType.TRACK_RUNNING -> "TRACK RUNNING"
        PredefinedExerciseType.BASEBALL -> "BASEBALL"
        PredefinedExerciseType.SOFTBALL -> "SOFTBALL"
        PredefinedExerciseType.CRICKET -> "CRICKET"
        PredefinedExerciseType.GOLF -> "GOLF"
        PredefinedExerciseType.BOWLING -> "BOWLING"
        PredefinedExerciseType.HOCKEY -> "HOCKEY"
        PredefinedExerciseType.RUGBY -> "RUGBY"
        PredefinedExerciseType.BASKETBALL -> "BASKETBALL"
        PredefinedExerciseType.HANDBALL -> "HANDBALL"
        PredefinedExerciseType.AMERICAN_FOOTBALL -> "AMERICAN FOOTBALL"
        PredefinedExerciseType.VOLLEYBALL -> "VOLLEYBALL"
        PredefinedExerciseType.BEACH_VOLLEYBALL -> "BEACH VOLLEYBALL"
        PredefinedExerciseType.SQUASH -> "SQUASH"
        PredefinedExerciseType.TENNIS -> "TENNIS"
        PredefinedExerciseType.BADMINTON -> "BADMINTON"
        PredefinedExerciseType.TABLE_TENNIS -> "TABLE TENNIS"
        PredefinedExerciseType.RACQUETBALL -> "RACQUETBALL"
        PredefinedExerciseType.BOXING -> "BOXING"
        PredefinedExerciseType.MARTIAL_ARTS -> "MARTIAL ARTS"
        PredefinedExerciseType.BALLET -> "BALLET"
        PredefinedExerciseType.DANCING -> "DANCING"
        PredefinedExerciseType.BALLROOM_DANCING -> "BALLROOM DANCING"
        PredefinedExerciseType.PILATES -> "PILATES"
        PredefinedExerciseType.YOGA -> "YOGA"
        PredefinedExerciseType.STRETCHING -> "STRETCHING"
        PredefinedExerciseType.HULA_HOOPING -> "HULA HOOPING"
        PredefinedExerciseType.PUSH_UPS -> "PUSH UPS"
        PredefinedExerciseType.PULL_UPS -> "PULL UPS"
        PredefinedExerciseType.SIT_UPS -> "SIT UPS"
        PredefinedExerciseType.CIRCUIT_TRAINING -> "CIRCUIT TRAINING"
        PredefinedExerciseType.MOUNTAIN_CLIMBERS -> "MOUNTAIN CLIMBERS"
        PredefinedExerciseType.JUMPING_JACKS -> "JUMPING JACKS"
        PredefinedExerciseType.BURPEES -> "BURPEES"
        PredefinedExerciseType.BENCH_PRESS -> "BENCH PRESS"
        PredefinedExerciseType.SQUATS -> "SQUATS"
        PredefinedExerciseType.LUNGES -> "LUNGES"
        PredefinedExerciseType.LEG_PRESSES -> "LEG PRESSES"
        PredefinedExerciseType.LEG_EXTENSIONS -> "LEG EXTENSIONS"
        PredefinedExerciseType.LEG_CURLS -> "LEG CURLS"
        PredefinedExerciseType.BACK_EXTENSIONS -> "BACK EXTENSIONS"
        PredefinedExerciseType.LAT_PULLDOWNS -> "LAT PULLDOWNS"
        PredefinedExerciseType.DEADLIFTS -> "DEADLIFTS"
        PredefinedExerciseType.SHOULDER_PRESSES -> "SHOULDER PRESSES"
        PredefinedExerciseType.FRONT_RAISES -> "FRONT RAISES"
        PredefinedExerciseType.LATERAL_RAISES -> "LATERAL RAISES"
        PredefinedExerciseType.CRUNCH -> "CRUNCH"
        PredefinedExerciseType.LEG_RAISES -> "LEG RAISES"
        PredefinedExerciseType.PLANK -> "PLANK"
        PredefinedExerciseType.ARM_CURLS -> "ARM CURLS"
        PredefinedExerciseType.ARM_EXTENSIONS -> "ARM EXTENSIONS"
        PredefinedExerciseType.SKATERS -> "SKATERS"
        PredefinedExerciseType.HIGH_KNEES -> "HIGH KNEES"
        PredefinedExerciseType.INLINE_SKATING -> "INLINE SKATING"
        PredefinedExerciseType.HANG_GLIDING -> "HANG GLIDING"
        PredefinedExerciseType.ARCHERY -> "ARCHERY"
        PredefinedExerciseType.HORSEBACK_RIDING -> "HORSEBACK RIDING"
        PredefinedExerciseType.FLYING_DISC -> "FLYING DISC"
        PredefinedExerciseType.ROLLER_SKATING -> "ROLLER SKATING"
        PredefinedExerciseType.AEROBICS -> "AEROBICS"
        PredefinedExerciseType.HIKING -> "HIKING"
        PredefinedExerciseType.ROCK_CLIMBING -> "ROCK CLIMBING"
        PredefinedExerciseType.BACKPACKING -> "BACKPACKING"
        PredefinedExerciseType.MOUNTAIN_BIKING -> "MOUNTAIN BIKING"
        PredefinedExerciseType.ORIENTEERING -> "ORIENTEERING"
        PredefinedExerciseType.AQUA_AEROBICS -> "AQUA AEROBICS"
        PredefinedExerciseType.CANOEING -> "CANOEING"
        PredefinedExerciseType.SAILING -> "SAILING"
        PredefinedExerciseType.SCUBA_DIVING -> "SCUBA DIVING"
        PredefinedExerciseType.KAYAKING -> "KAYAKING"
        PredefinedExerciseType.KITESURFING -> "KITESURFING"
        PredefinedExerciseType.RAFTING -> "RAFTING"
        PredefinedExerciseType.ROWING -> "ROWING"
        PredefinedExerciseType.WINDSURFING -> "WINDSURFING"
        PredefinedExerciseType.YACHTING -> "YACHTING"
        PredefinedExerciseType.WATER_SKIING -> "WATER SKIING"
        PredefinedExerciseType.STEP_MACHINE -> "STEP MACHINE"
        PredefinedExerciseType.WEIGHT_MACHINE -> "WEIGHT MACHINE"
        PredefinedExerciseType.ROWING_MACHINE -> "ROWING MACHINE"
        PredefinedExerciseType.TREADMILL -> "TREADMILL"
        PredefinedExerciseType.ELLIPTICAL -> "ELLIPTICAL"
        PredefinedExerciseType.CROSS_COUNTRY_SKIING -> "CROSS COUNTRY SKIING"
        PredefinedExerciseType.SKIING -> "SKIING"
        PredefinedExerciseType.ICE_DANCING -> "ICE DANCING"
        PredefinedExerciseType.ICE_SKATING -> "ICE SKATING"
        PredefinedExerciseType.SNOWBOARDING -> "SNOWBOARDING"
        PredefinedExerciseType.ALPINE_SKIING -> "ALPINE SKIING"
        PredefinedExerciseType.SNOWSHOEING -> "SNOWSHOEING"
        PredefinedExerciseType.TRIATHLON -> "TRIATHLON"
        PredefinedExerciseType.DUATHLON -> "DUATHLON"
        PredefinedExerciseType.AQUATHLON -> "AQUATHLON"
        PredefinedExerciseType.AQUABIKE -> "AQUABIKE"
        PredefinedExerciseType.CROSS_TRIATHLON -> "CROSS TRIATHLON"
        PredefinedExerciseType.CROSS_DUATHLON -> "CROSS DUATHLON"
        PredefinedExerciseType.BREAK -> "BREAK"
        PredefinedExerciseType.COOL_DOWN -> "COOL DOWN"
        PredefinedExerciseType.WARM_UP -> "WARM UP"
        PredefinedExerciseType.TRANSITION -> "TRANSITION"
        PredefinedExerciseType.OPEN_WATER_SWIMMING -> "OPEN WATER SWIMMING"
        PredefinedExerciseType.ZUMBA -> "ZUMBA"
        PredefinedExerciseType.STAIR_CLIMBING -> "STAIR CLIMBING"
        PredefinedExerciseType.SOCCER -> "SOCCER"
        PredefinedExerciseType.JUMP_ROPE -> "JUMP ROPE"
        PredefinedExerciseType.BIKING -> "BIKING"
        PredefinedExerciseType.POOL_SWIMMING -> "POOL SWIMMING"
        PredefinedExerciseType.SNORKELING -> "SNORKELING"
        PredefinedExerciseType.STATIONARY_BIKING -> "STATIONARY BIKING"
        PredefinedExerciseType.STAIR_CLIMBING_MACHINE -> "STAIR CLIMBING MACHINE"
        PredefinedExerciseType.ICE_HOCKEY -> "ICE HOCKEY"
        else -> "OTHER WORKOUT"
    }
}
