/*
 * The library's access to the Samsung Health data store: the reads the syncs make for a time
 * filter, each by data type, and the insertion of a meal.
 */
package norlevex

import com.samsung.android.sdk.health.data.HealthDataStore
import com.samsung.android.sdk.health.data.data.AggregatedData
import com.samsung.android.sdk.health.data.data.Field
import com.samsung.android.sdk.health.data.data.HealthDataPoint
import com.samsung.android.sdk.health.data.request.DataType
import com.samsung.android.sdk.health.data.request.DataType.ActivitySummaryType
import com.samsung.android.sdk.health.data.request.LocalTimeFilter
import io.prirotec.sdk.samsung.domain.model.SHNutritionInsertionEvent

class HealthDataStorage(val healthDataStore: HealthDataStore) {

    fun read(type: DataType, filter: LocalTimeFilter): List<HealthDataPoint> = healthDataStore.readData(type, filter)

    fun <T : Any> aggregate(type: DataType, field: Field<T>, filter: LocalTimeFilter): List<AggregatedData<T>> =
        healthDataStore.aggregateData(type, field, filter)

    fun readExercise(filter: LocalTimeFilter) = read(DataType.ExerciseType, filter)

    fun readDurations(filter: LocalTimeFilter) = aggregate(ActivitySummaryType, ActivitySummaryType.ACTIVE_TIME, filter)

    fun readCalories(filter: LocalTimeFilter) = aggregate(ActivitySummaryType, ActivitySummaryType.CALORIES_BURNED, filter)

    fun readDistance(filter: LocalTimeFilter) = aggregate(ActivitySummaryType, ActivitySummaryType.DISTANCE, filter)

    fun readFloorsClimbed(filter: LocalTimeFilter) =
        aggregate(DataType.FloorsClimbedType, DataType.FloorsClimbedType.FLOORS, filter)

    fun readHeartRate(filter: LocalTimeFilter) = read(DataType.HeartRateType, filter)

    fun readSpo2(filter: LocalTimeFilter) = read(DataType.BloodOxygenType, filter)

    /** Fails with SamsungHealthNotAllowedException while the write permission for nutrition is not held. */
    suspend fun insertNutrition(event: SHNutritionInsertionEvent): Result<Unit> = sdkResult {
        healthDataStore.insertData(DataType.NutritionType, event.toNutritionBuilder().build())
    }
}
