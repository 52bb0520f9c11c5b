/*
 * The sections of a body summary that are not shared with the activity events, the device a
 * reading came from, and the event and entity shapes the blood glucose, nutrition and calories
 * syncs build from the store.
 */
package norlevex

import io.prirotec.sdk.samsung.domain.model.granular.BloodGlucoseGranularData
import io.prirotec.sdk.samsung.domain.model.granular.TemperatureGranularData
import java.time.LocalDate

/** The latest weight, height and body fat of the day, with the BMI they give. */
data class BodyMetricsData(
    val weightKg: Double?,
    val heightCm: Double?,
    val bmi: Double?,
    val bodyFatPercentage: Double?,
) {
    fun hasAnyData() = weightKg != null || heightCm != null || bmi != null || bodyFatPercentage != null
}

data class BloodGlucoseData(
    val bloodGlucoseDayAvg: Double?,
    val bloodGlucoseGranularData: List<BloodGlucoseGranularData>?,
)

data class HydrationData(
    val waterTotalVolume: Double?,
    val hydrationAmountGranularData: List<Any>?,
    val hydrationLevelGranularData: List<Any>?,
)

data class MoodData(
    val moodMinimum: Double?,
    val moodAverage: Double?,
    val moodMaximum: Double?,
    val moodGranularData: List<Any>?,
    val moodDelta: Double?,
)

data class TemperatureData(
    val temperatureMinimum: Double?,
    val temperatureAverage: Double?,
    val temperatureMaximum: Double?,
    val temperatureDelta: Double?,
    val temperatureGranularData: List<TemperatureGranularData>?,
)

data class MenstruationData(
    val lastUpdatedDate: LocalDate?,
    val periodStartDate: LocalDate?,
    val cycleDay: Int?,
    val cycleLength: Int?,
    val periodLength: Int?,
    val predictedCycleLength: Int?,
    val flowGranularData: List<Any>?,
)

/** A device behind Samsung Health data points; its details stay null when it can't be looked up. */
data class DeviceInfo(
    val deviceId: String,
    val appId: String,
    val manufacturer: String?,
    val model: String?,
    val name: String?,
)

data class BloodGlucoseEvent(val bloodGlucoseMetadata: Metadata, val bloodGlucoseObject: BloodGlucoseData)

data class NutritionEvent(
    val metadata: Metadata,
    val nutrition: NutritionData,
    val extraData: Map<NutrientType, Any?>,
)

enum class NutrientType {
    CALCIUM_MILLIGRAMS,
    IRON_MILLIGRAMS,
    MONOUNSATURATED_FAT_GRAMS,
    POLYUNSATURATED_FAT_GRAMS,
    POTASSIUM_MILLIGRAMS,
    SATURATED_FAT_GRAMS,
    VITAMIN_A_MICROGRAMS,
    VITAMIN_C_MILLIGRAMS,
}

/** A day's calories as read from the store: active, and basal (the rest of the total burned). */
data class CaloriesEntity(val calories: Calories) {
    data class Calories(val active: Double?, val basal: Double?)
}
