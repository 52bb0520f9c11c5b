/*
 * Holds the ten blocks an activity event is made of, apart from its Metadata: the summary, the
 * totals, the step and distance details, the heart-rate block, the velocity, oxygenation,
 * positions, extra power values and the power metrics. ActivityEventMapping passes every property
 * of these classes positionally into SHActivityEvent, so the order of the constructor parameters
 * is part of the contract: moving or adding one shifts every later value. Fields that the sync
 * never fills are still declared, as nullable, so the blocks keep their full shape.
 */
package norlevex

import io.prirotec.sdk.samsung.domain.model.complex.PositionObject
import io.prirotec.sdk.samsung.domain.model.granular.HrGranularData
import io.prirotec.sdk.samsung.domain.model.granular.HrvRmssdGranularData
import io.prirotec.sdk.samsung.domain.model.granular.HrvSdnnGranularData
import io.prirotec.sdk.samsung.domain.model.granular.PositionGranularData
import io.prirotec.sdk.samsung.domain.model.granular.SaturationGranularData
import java.time.ZonedDateTime

/**
 * activityDurationSeconds is the session's own length from start to end, while duration is the
 * sum of the duration records stored inside that window.
 */
data class ActivitySummary(
    val activityStartDateTime: ZonedDateTime,
    val activityEndDateTime: ZonedDateTime,
    val activityDurationSeconds: Long,
    val activityTypeName: String,
    val duration: Int?,
    val timezoneOffsetMinutes: Int?,
    val strideLength: Double?,
    val steps: Int?,
    val maxSteps: Int?,
    val averageSteps: Int?,
    val activityLevelGranularData: List<Any>?,
    val distance: Double?,
    val climbedFloors: Double?,
    val caloricExpenditureActiveAL: Double?,
    val caloricExpenditureActive: Double?,
    val caloricExpenditureBasalAL: Double?,
)

data class ActivityMetrics(
    val calories: Double?,
    val distance: Double?,
    val caloricExpenditureActiveAL: Double?,
    val caloricExpenditureActive: Double?,
    val caloricExpenditureBasal: Double?,
    val caloricExpenditureBasalAL: Double?,
    val caloricExpenditureEER: Double?,
)

/**
 * mean, min, max, altitudeLoss, altitudeGain and altitude describe the altitude during the
 * activity.
 */
data class ActivityDetails(
    val strideCount: Int?,
    val stepsGranularData: List<Any>?,
    val distanceWalkingRunning: Double?,
    val distance: Double?,
    val traveledDistanceGranularData: List<Any>?,
    val floorsClimbed: Double?,
    val floorsClimbedGranularData: List<Any>?,
    val mean: Double?,
    val min: Double?,
    val max: Double?,
    val altitudeLoss: Double?,
    val altitudeGain: Double?,
    val altitude: Double?,
    val elevationGranularData: List<Any>?,
    val strokes: Int?,
    val strokeAverage: Double?,
    val poolLength: Double?,
    val poolTotalDistance: Double?,
    val swimmingDistanceGranularData: List<Any>?,
)

/**
 * The heart-rate block of activity events and body summaries. The property names are the JSON-style
 * names its builder passes as named arguments.
 */
data class ActivityMetadata(
    val hr_min_bpm: Int?,
    val hr_max_bpm: Int?,
    val hr_average_bpm: Int?,
    val hr_resting_bpm: Int?,
    val granular_data_hr: List<HrGranularData>?,
    val hrv_sdnn_average_milliseconds: Double?,
    val hrv_rmssd_average_milliseconds: Double?,
    val granular_data_hrv_sdnn: List<HrvSdnnGranularData>?,
    val granular_data_hrv_rmssd: List<HrvRmssdGranularData>?,
) {
    // True when at least one field is set. A list counts even when it is empty; the builders
    // already send empty lists as null.
    fun hasAnyData(): Boolean =
        hr_min_bpm != null || hr_max_bpm != null || hr_average_bpm != null || hr_resting_bpm != null ||
            granular_data_hr != null || hrv_sdnn_average_milliseconds != null ||
            hrv_rmssd_average_milliseconds != null || granular_data_hrv_sdnn != null ||
            granular_data_hrv_rmssd != null
}

data class ActivityVelocity(
    val speed: Double?,
    val meanSpeed: Double?,
    val maxSpeed: Double?,
    val speedGranularData: List<Any>?,
    val velocityVectorAvg: Double?,
    val velocityVectorMax: Double?,
    val pace: Double?,
    val paceOpt: Double?,
    val meanCadence: Double?,
    val maxCadence: Double?,
    val cadenceGranularData: List<Any>?,
    val torqueAvg: Double?,
    val torqueMax: Double?,
    val torqueGranularData: List<Any>?,
    val lapGranularData: List<Any>?,
)

data class OxygenationData(
    val saturationAvg: Double?,
    val saturationGranularData: List<SaturationGranularData>?,
    val vo2MaxEstimate: Double?,
    val vo2GranularData: List<Any>?,
) {
    // True when at least one field is set, checked the same way as ActivityMetadata.hasAnyData.
    fun hasAnyData(): Boolean =
        saturationAvg != null || saturationGranularData != null || vo2MaxEstimate != null ||
            vo2GranularData != null
}

/**
 * start, mid and end are the first, middle and last points of the route.
 */
data class ActivityPositions(
    val start: PositionObject?,
    val mid: PositionObject?,
    val end: PositionObject?,
    val positionGranularData: List<PositionGranularData>?,
    val positionPolylineMapDataSummary: String?,
)

data class ActivityExtras(
    val meanPower: Double?,
    val maxPower: Double?,
    val powerGranularData: List<Any>?,
)

/**
 * Power statistics in watts, built by ActivityMetricsFactory from a list of power samples.
 */
data class ActivityPowerMetrics(
    val powerMinWatts: Double?,
    val powerAvgWatts: Double?,
    val powerMaxWatts: Double?,
    val powerTotalWatts: Double?,
    val firstPowerWatts: Double?,
    val lastPowerWatts: Double?,
    val sampleCount: Int?,
    val powerGranularData: List<Double>?,
)
