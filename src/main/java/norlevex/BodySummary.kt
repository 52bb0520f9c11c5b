/*
 * Groups a body summary's metadata with ten data sections and decides whether any section carries
 * a value. Some sections answer through their own hasAnyData. The others are checked here field by
 * field against null.
 */
package norlevex

/**
 * hasAnyData negates an all-empty test. The inner conjunction is true only when every section is
 * empty, so a single non-null field, such as only bloodGlucoseDayAvg, makes the result true.
 * Metadata is never inspected. A granular field counts as data whenever it is non-null, even if it
 * holds no entries.
 */
internal data class BodySummary(
    val metadata: Metadata,
    val bodyMetricsData: BodyMetricsData,
    val bloodGlucoseData: BloodGlucoseData,
    val bloodPressureData: BloodPressureData,
    val hydrationData: HydrationData,
    val heartRateData: ActivityMetadata,
    val moodData: MoodData,
    val nutritionData: NutritionData,
    val oxygenationData: OxygenationData,
    val temperatureData: TemperatureData,
    val menstruationData: MenstruationData,
) : EmptyBaseHolderB() {

    // True when at least one of the contained data sets holds a value
    fun hasAnyData() =
        !(!bodyMetricsData.hasAnyData()
                && (bloodGlucoseData.bloodGlucoseDayAvg == null && bloodGlucoseData.bloodGlucoseGranularData == null)
                && (bloodPressureData.bloodPressureAvg == null && bloodPressureData.bloodPressureGranularData == null)
                && (hydrationData.waterTotalVolume == null && hydrationData.hydrationAmountGranularData == null && hydrationData.hydrationLevelGranularData == null)
                && !heartRateData.hasAnyData()
                && (moodData.moodMinimum == null && moodData.moodAverage == null && moodData.moodMaximum == null && moodData.moodGranularData == null && moodData.moodDelta == null)
                && !nutritionData.hasAnyValue()
                && !oxygenationData.hasAnyData()
                && (temperatureData.temperatureMinimum == null && temperatureData.temperatureAverage == null && temperatureData.temperatureMaximum == null && temperatureData.temperatureDelta == null && temperatureData.temperatureGranularData == null)
                && (menstruationData.lastUpdatedDate == null && menstruationData.periodStartDate == null && menstruationData.cycleDay == null && menstruationData.cycleLength == null && menstruationData.periodLength == null && menstruationData.predictedCycleLength == null && menstruationData.flowGranularData == null))

}
