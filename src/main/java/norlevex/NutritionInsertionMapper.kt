/*
 * Turns a nutrition insertion event into a Samsung HealthDataPoint builder. The builder carries
 * the event's time span with offsets, its meal type, its name as the title and each nutrient
 * amount. Each nutrient field takes the event property whose name gives its unit, such as grams,
 * milligrams or micrograms. The SDK keys MONOSATURATED_FAT and POLYSATURATED_FAT receive the
 * monounsaturated and polyunsaturated gram values. The caller gets the builder rather than a built
 * point.
 */
package norlevex

import com.samsung.android.sdk.health.data.data.HealthDataPoint
import com.samsung.android.sdk.health.data.request.DataType.NutritionType
import com.samsung.android.sdk.health.data.request.DataType.NutritionType.MealType
import io.prirotec.sdk.samsung.domain.enums.SHNutritionInsertionEventType
import io.prirotec.sdk.samsung.domain.model.SHNutritionInsertionEvent

internal fun SHNutritionInsertionEvent.toNutritionBuilder(): HealthDataPoint.Builder {
    // Each time is passed as an instant plus its own offset, so the local offset is kept. For
    // example, 08:00+02:00 is stored as 06:00Z with offset +02:00.
    return HealthDataPoint.builder()
        .setStartTime(startDateTime.toInstant(), startDateTime.offset)
        .setEndTime(endDateTime.toInstant(), endDateTime.offset)
        .addFieldData(
            NutritionType.MEAL_TYPE, when (this.type) {
                // The when has no else branch and serves as an expression, so adding a new event
                // type stops compilation here until that type gets a MealType mapping.
                SHNutritionInsertionEventType.BREAKFAST -> MealType.BREAKFAST
                SHNutritionInsertionEventType.LUNCH -> MealType.LUNCH
                SHNutritionInsertionEventType.DINNER -> MealType.DINNER
                SHNutritionInsertionEventType.MORNING_SNACK -> MealType.MORNING_SNACK
                SHNutritionInsertionEventType.AFTERNOON_SNACK -> MealType.AFTERNOON_SNACK
                SHNutritionInsertionEventType.EVENING_SNACK -> MealType.EVENING_SNACK
            }
        )
        .addFieldData(NutritionType.TITLE, name)
        .addFieldData(NutritionType.CALCIUM, calciumMilligrams)
        .addFieldData(NutritionType.CALORIES, caloriesKcal)
        .addFieldData(NutritionType.CARBOHYDRATE, carbohydrateGrams)
        .addFieldData(NutritionType.CHOLESTEROL, cholesterolMilligrams)
        .addFieldData(NutritionType.DIETARY_FIBER, dietaryFiberGrams)
        .addFieldData(NutritionType.IRON, ironMilligrams)
        .addFieldData(NutritionType.MONOSATURATED_FAT, monounsaturatedFatGrams)
        .addFieldData(NutritionType.POLYSATURATED_FAT, polyunsaturatedFatGrams)
        .addFieldData(NutritionType.POTASSIUM, potassiumMilligrams)
        .addFieldData(NutritionType.PROTEIN, proteinGrams)
        .addFieldData(NutritionType.SATURATED_FAT, saturatedFatGrams)
        .addFieldData(NutritionType.SODIUM, sodiumMilligrams)
        .addFieldData(NutritionType.SUGAR, sugarGrams)
        .addFieldData(NutritionType.TOTAL_FAT, totalFatGrams)
        .addFieldData(NutritionType.TRANS_FAT, transFatGrams)
        .addFieldData(NutritionType.VITAMIN_A, vitaminAMicrograms)
        .addFieldData(NutritionType.VITAMIN_C, vitaminCMilligrams)
}
