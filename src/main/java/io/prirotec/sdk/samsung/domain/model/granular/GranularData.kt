/*
 * Holds the single timed samples that make up the granular series of events and summaries: heart
 * rate, HRV, oxygen saturation, route positions, temperature, blood pressure and blood glucose.
 * Every sample carries its time as an Instant, and the server mappers turn it into a zoned date
 * time only when they format it.
 */
package io.prirotec.sdk.samsung.domain.model.granular

import java.time.Instant

data class HrGranularData(
    val dateTime: Instant,
    val hrBpm: Int,
)

data class HrvRmssdGranularData(
    val dateTime: Instant,
    val hrvRmssd: Double,
)

data class HrvSdnnGranularData(
    val dateTime: Instant,
    val hrvSdnn: Double,
)

data class SaturationGranularData(
    val dateTime: Instant,
    val saturationPercentage: Float,
)

/**
 * secondsSincePrev counts the whole seconds since the previous point of the same route, and is 0
 * for the first point.
 */
data class PositionGranularData(
    val timestamp: Instant,
    val secondsSincePrev: Int,
    val latitude: Double,
    val longitude: Double,
)

/**
 * measurementType names where the temperature was taken, and may be missing.
 */
data class TemperatureGranularData(
    val dateTime: Instant,
    val temperatureCelsius: Double,
    val measurementType: String?,
)

data class BloodPressureGranularData(
    val dateTime: Instant,
    val systolicMmHg: Double,
    val diastolicMmHg: Double,
)

data class BloodGlucoseGranularData(
    val dateTime: Instant,
    val bloodGlucoseMgPerDl: Double,
)
