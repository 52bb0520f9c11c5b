/*
 * Holds one activity event as the SDK hands it out: a flat list of every value of the stored
 * activity event, block by block. ActivityEventMapping fills it positionally, so the parameters
 * follow the blocks' own order: metadata 3, summary 16, metrics 7, details 19, heart rate 9,
 * velocity 15, oxygenation 4, positions 5, extras 3 and power metrics 8, 89 in all. The names are
 * the blocks' property names in camel case. A name that occurs in more than one block carries the
 * block's name as a prefix, and the altitude and route-position values name what they measure,
 * because min or start alone would be unclear among 89 values.
 */
package io.prirotec.sdk.samsung.domain.model

import io.prirotec.sdk.samsung.domain.model.complex.PositionObject
import io.prirotec.sdk.samsung.domain.model.granular.HrGranularData
import io.prirotec.sdk.samsung.domain.model.granular.HrvRmssdGranularData
import io.prirotec.sdk.samsung.domain.model.granular.HrvSdnnGranularData
import io.prirotec.sdk.samsung.domain.model.granular.PositionGranularData
import io.prirotec.sdk.samsung.domain.model.granular.SaturationGranularData
import java.time.ZonedDateTime

data class SHActivityEvent(
    // metadata
    val dateTime: ZonedDateTime,
    val sourceOfData: String,
    val wasTheUserUnderPhysicalActivity: Boolean,
    // summary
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
    val summaryDistance: Double?,
    val climbedFloors: Double?,
    val summaryCaloricExpenditureActiveAL: Double?,
    val summaryCaloricExpenditureActive: Double?,
    val summaryCaloricExpenditureBasalAL: Double?,
    // metrics
    val calories: Double?,
    val metricsDistance: Double?,
    val metricsCaloricExpenditureActiveAL: Double?,
    val metricsCaloricExpenditureActive: Double?,
    val caloricExpenditureBasal: Double?,
    val metricsCaloricExpenditureBasalAL: Double?,
    val caloricExpenditureEER: Double?,
    // details; the mean, min and max of the details block are altitudes
    val strideCount: Int?,
    val stepsGranularData: List<Any>?,
    val distanceWalkingRunning: Double?,
    val detailsDistance: Double?,
    val traveledDistanceGranularData: List<Any>?,
    val floorsClimbed: Double?,
    val floorsClimbedGranularData: List<Any>?,
    val altitudeMean: Double?,
    val altitudeMin: Double?,
    val altitudeMax: Double?,
    val altitudeLoss: Double?,
    val altitudeGain: Double?,
    val altitude: Double?,
    val elevationGranularData: List<Any>?,
    val strokes: Int?,
    val strokeAverage: Double?,
    val poolLength: Double?,
    val poolTotalDistance: Double?,
    val swimmingDistanceGranularData: List<Any>?,
    // heart rate
    val hrMinBpm: Int?,
    val hrMaxBpm: Int?,
    val hrAverageBpm: Int?,
    val hrRestingBpm: Int?,
    val hrGranularData: List<HrGranularData>?,
    val hrvSdnnAverageMilliseconds: Double?,
    val hrvRmssdAverageMilliseconds: Double?,
    val hrvSdnnGranularData: List<HrvSdnnGranularData>?,
    val hrvRmssdGranularData: List<HrvRmssdGranularData>?,
    // velocity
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
    // oxygenation
    val saturationAvg: Double?,
    val saturationGranularData: List<SaturationGranularData>?,
    val vo2MaxEstimate: Double?,
    val vo2GranularData: List<Any>?,
    // positions
    val startPosition: PositionObject?,
    val midPosition: PositionObject?,
    val endPosition: PositionObject?,
    val positionGranularData: List<PositionGranularData>?,
    val positionPolylineMapDataSummary: String?,
    // extras
    val meanPower: Double?,
    val maxPower: Double?,
    val extrasPowerGranularData: List<Any>?,
    // power metrics
    val powerMinWatts: Double?,
    val powerAvgWatts: Double?,
    val powerMaxWatts: Double?,
    val powerTotalWatts: Double?,
    val firstPowerWatts: Double?,
    val lastPowerWatts: Double?,
    val sampleCount: Int?,
    val metrics2PowerGranularData: List<Double>?,
)
