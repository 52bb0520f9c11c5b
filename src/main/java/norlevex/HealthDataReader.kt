/*
 * Reads one time window's data of each kind from the Samsung Health store and condenses it into the
 * sections the events and summaries are made of. Each read gives null when the window holds no data
 * of its kind.
 */
package norlevex

import com.samsung.android.sdk.health.data.data.Field
import com.samsung.android.sdk.health.data.request.DataType
import com.samsung.android.sdk.health.data.request.DataType.ActivitySummaryType
import com.samsung.android.sdk.health.data.request.DataType.BodyCompositionType
import com.samsung.android.sdk.health.data.request.DataType.NutritionType
import com.samsung.android.sdk.health.data.request.LocalTimeFilter
import io.prirotec.sdk.samsung.domain.model.complex.BloodPressureObject
import io.prirotec.sdk.samsung.domain.model.granular.BloodGlucoseGranularData
import io.prirotec.sdk.samsung.domain.model.granular.BloodPressureGranularData
import io.prirotec.sdk.samsung.domain.model.granular.HrGranularData
import io.prirotec.sdk.samsung.domain.model.granular.SaturationGranularData
import io.prirotec.sdk.samsung.domain.model.granular.TemperatureGranularData
import kotlin.math.roundToInt

/**
 * Each public read builds its own time filter from the interval and goes to the store separately,
 * so two reads over the same interval are two store queries and can see different data if the
 * store changes in between.
 */
class HealthDataReader(private val storage: HealthDataStorage) {

    /**
     * Null, not zero, when the store returns no aggregate row for the window.
     */
    fun steps(interval: SummaryInterval): Long? = sum(DataType.StepsType, DataType.StepsType.COUNT, interval)

    /** Basal calories are the part of the calories burned that was not active. */
    fun calories(interval: SummaryInterval): CaloriesEntity? {
        // Active and burned calories are two separate aggregate queries over the same window.
        val active = sum(ActivitySummaryType, ActivitySummaryType.ACTIVE_CALORIES, interval)?.toDouble()
        val burned = sum(ActivitySummaryType, ActivitySummaryType.CALORIES_BURNED, interval)?.toDouble()
        // Null only when both are absent; one present value is enough to build the entity.
        if (active == null && burned == null) return null
        // Basal is burned minus active, treating a missing active value as 0: active 300 and
        // burned 2000 give basal 1700; burned 2000 alone gives active null and basal 2000; active
        // 300 alone gives basal null.
        return CaloriesEntity(CaloriesEntity.Calories(active, burned?.minus(active ?: 0.0)))
    }

    fun distance(interval: SummaryInterval): Double? =
        sum(ActivitySummaryType, ActivitySummaryType.DISTANCE, interval)?.toDouble()

    /**
     * Reads the aggregated active time and keeps its seconds field.
     */
    fun activeSeconds(interval: SummaryInterval): Long? =
        sum(ActivitySummaryType, ActivitySummaryType.ACTIVE_TIME, interval)?.seconds

    fun floorsClimbed(interval: SummaryInterval): Double? =
        sum(DataType.FloorsClimbedType, DataType.FloorsClimbedType.FLOORS, interval)?.toDouble()

    /**
     * Counts the sessions inside every exercise point rather than the points; a point without a
     * session list adds 0, and an empty window gives 0 rather than null.
     */
    fun exerciseSessions(interval: SummaryInterval): Int =
        storage.readExercise(filter(interval)).sumOf { it.getValue(DataType.ExerciseType.SESSIONS).orEmpty().size }

    /** The last reading of each measure in the window, and the BMI of the last weight and height. */
    fun bodyMetrics(interval: SummaryInterval): BodyMetricsData? {
        // One read serves all three measures, which are then picked out of the same points in
        // store order.
        val points = storage.read(BodyCompositionType, filter(interval))
        // Takes the last point that carries this field, so weight, height and body fat can each
        // come from a different point.
        fun last(field: Field<Float>) = points.lastOrNull { it.getValue(field) != null }?.getValue(field)?.toDouble()
        val weight = last(BodyCompositionType.WEIGHT)
        val height = last(BodyCompositionType.HEIGHT)
        // BMI is computed only when both weight and height were found.
        val bmi = if (weight != null && height != null) BmiCalculator.calculateBmi(weight, height) else null
        // Null when hasAnyData reports that none of the four values is present.
        return BodyMetricsData(weight, height, bmi, last(BodyCompositionType.BODY_FAT)).takeIf { it.hasAnyData() }
    }

    /** Minimum, maximum and average come from the samples themselves. */
    fun heartRate(interval: SummaryInterval): ActivityMetadata? {
        // Each sample is rounded to a whole bpm before the statistics: 72.5 becomes 73.
        val granular = storage.readHeartRate(filter(interval)).heartRatesFromPoints()
            .map { HrGranularData(it.startTime, it.heartRate.toDouble().roundToInt()) }
        if (granular.isEmpty()) return null
        // intSummary takes an ArrayList, hence the copy; its mean is integer division, so samples
        // 72 and 75 give mean 73.
        val stats = intSummary(ArrayList(granular)) { it.hrBpm }
        return buildHeartRateSummary(stats.min, stats.max, stats.mean, granular, emptyList(), emptyList())
    }

    fun oxygenation(interval: SummaryInterval): OxygenationData? {
        // Points without a saturation value are dropped rather than counted as 0.
        val granular = storage.readSpo2(filter(interval)).mapNotNull { point ->
            point.getValue(DataType.BloodOxygenType.OXYGEN_SATURATION)?.let { SaturationGranularData(point.startTime, it) }
        }
        if (granular.isEmpty()) return null
        val average = doubleSummary(ArrayList(granular)) { it.saturationPercentage }.mean
        // An average of exactly 0 is reported as null.
        return OxygenationData(average.nullIfZeroOrNaN(), granular, null, null)
    }

    fun temperature(interval: SummaryInterval): TemperatureData? {
        val granular = values(DataType.BodyTemperatureType, DataType.BodyTemperatureType.TEMPERATURE, interval)
            .map { (time, celsius) -> TemperatureGranularData(time, celsius, BODY_TEMPERATURE) }
        if (granular.isEmpty()) return null
        val stats = temperatureSummary(ArrayList(granular))
        // The list is not empty here, and temperatureSummary pairs a plain Double as each first
        // value, so neither side is null; 37.0 and 36.5 give a delta of 0.5.
        val delta = stats.max.first!! - stats.min.first!!
        return TemperatureData(stats.min.first, stats.mean.first, stats.max.first, delta, granular)
    }

    /**
     * The summed intake is the only hydration value; the other two fields stay null.
     */
    fun hydration(interval: SummaryInterval): HydrationData? =
        sum(DataType.WaterIntakeType, DataType.WaterIntakeType.AMOUNT, interval)
            ?.let { HydrationData(it.toDouble(), null, null) }

    /** The day's meals added up; alcohol and the count of foods are not in the store. */
    fun nutrition(interval: SummaryInterval): Pair<NutritionData, Map<NutrientType, Any?>>? {
        // Each nutrient is its own aggregate query, so one call makes 17 store queries.
        fun total(field: Field<Float>) = sum(NutritionType, field, interval)?.toDouble()
        val data = NutritionData(
            foodIntake = null,
            caloriesIntakeKcal = total(NutritionType.CALORIES),
            proteinIntakeG = total(NutritionType.PROTEIN),
            sugarIntakeG = total(NutritionType.SUGAR),
            fatIntakeG = total(NutritionType.TOTAL_FAT),
            transFatIntakeG = total(NutritionType.TRANS_FAT),
            carbohydratesIntakeG = total(NutritionType.CARBOHYDRATE),
            fiberIntakeG = total(NutritionType.DIETARY_FIBER),
            alcoholIntakeG = null,
            sodiumIntakeMg = total(NutritionType.SODIUM),
            cholesterolIntakeMg = total(NutritionType.CHOLESTEROL),
        )
        val extraData = mapOf(
            NutrientType.CALCIUM_MILLIGRAMS to total(NutritionType.CALCIUM),
            NutrientType.IRON_MILLIGRAMS to total(NutritionType.IRON),
            NutrientType.MONOUNSATURATED_FAT_GRAMS to total(NutritionType.MONOSATURATED_FAT),
            NutrientType.POLYUNSATURATED_FAT_GRAMS to total(NutritionType.POLYSATURATED_FAT),
            NutrientType.POTASSIUM_MILLIGRAMS to total(NutritionType.POTASSIUM),
            NutrientType.SATURATED_FAT_GRAMS to total(NutritionType.SATURATED_FAT),
            NutrientType.VITAMIN_A_MICROGRAMS to total(NutritionType.VITAMIN_A),
            NutrientType.VITAMIN_C_MILLIGRAMS to total(NutritionType.VITAMIN_C),
        )
        // Null only when NutritionData reports no value and every extra nutrient is null.
        return (data to extraData).takeIf { data.hasAnyValue() || extraData.values.any { it != null } }
    }

    /** Only readings that carry both values count. */
    fun bloodPressure(interval: SummaryInterval): BloodPressureData? {
        val granular = storage.read(DataType.BloodPressureType, filter(interval)).mapNotNull { point ->
            val systolic = point.getValue(DataType.BloodPressureType.SYSTOLIC) ?: return@mapNotNull null
            // A reading missing its systolic or its diastolic value is dropped whole, so both
            // averages cover the same readings.
            val diastolic = point.getValue(DataType.BloodPressureType.DIASTOLIC) ?: return@mapNotNull null
            BloodPressureGranularData(point.startTime, systolic.toDouble(), diastolic.toDouble())
        }
        if (granular.isEmpty()) return null
        val (systolic, diastolic) = bloodPressureAverage(ArrayList(granular))
        // The same readings go out as the granular list next to their average.
        return BloodPressureData(BloodPressureObject(systolic, diastolic), ArrayList(granular))
    }

    fun bloodGlucose(interval: SummaryInterval): BloodGlucoseData? {
        val granular = values(DataType.BloodGlucoseType, DataType.BloodGlucoseType.LEVEL, interval)
            .map { (time, level) -> BloodGlucoseGranularData(time, level) }
        if (granular.isEmpty()) return null
        // The level is the mean of the readings, with no zero-to-null conversion as in
        // oxygenation.
        return BloodGlucoseData(doubleSummary(ArrayList(granular)) { it.bloodGlucoseMgPerDl }.mean, granular)
    }

    /**
     * The device list comes from the points of the given type in the window.
     */
    suspend fun devices(type: DataType, interval: SummaryInterval): List<DeviceInfo>? =
        storage.read(type, filter(interval)).collectDeviceInfo(storage, emptyList())

    private fun filter(interval: SummaryInterval) = LocalTimeFilter.fromInterval(interval)

    private fun <T : Any> sum(type: DataType, field: Field<T>, interval: SummaryInterval): T? =
        storage.aggregate(type, field, filter(interval)).firstOrNull()?.value

    private fun values(type: DataType, field: Field<Float>, interval: SummaryInterval) =
        storage.read(type, filter(interval)).mapNotNull { point -> point.getValue(field)?.let { point.startTime to it.toDouble() } }

    private companion object {
        /** The measurement type of every temperature in the store: it only keeps body temperatures. */
        const val BODY_TEMPERATURE = "body"
    }
}
