/*
 * Flattens a NutritionEvent and a caller-supplied user id into one NutritionEventSvModel. Metadata
 * fields and core nutrition totals are copied across directly. Eight further nutrients are looked
 * up by NutrientType key in the event's extraData map.
 */
package norlevex

import io.prirotec.sdk.samsung.data.server.model.event.NutritionEventExtraDataSvModel
import io.prirotec.sdk.samsung.data.server.model.event.NutritionEventSvModel

/**
 * Only dateTime is transformed, and it goes through formatDateTime alone, without convertDateTime.
 * Each extra nutrient is cast with as Double?. A missing key yields null, but a present value that
 * is not a Double, such as an Int, makes the cast throw ClassCastException.
 */
fun NutritionEvent.toNutritionEventSvModel(userID: String) = NutritionEventSvModel(
    userID = userID,
    dateTime = formatDateTime(metadata.dateTime),
    sourceOfData = metadata.sourceOfData,
    wasTheUserUnderPhysicalActivity = metadata.wasTheUserUnderPhysicalActivity,
    foodIntake = nutrition.foodIntake,
    caloriesIntakeKcal = nutrition.caloriesIntakeKcal,
    proteinIntakeG = nutrition.proteinIntakeG,
    sugarIntakeG = nutrition.sugarIntakeG,
    fatIntakeG = nutrition.fatIntakeG,
    transFatIntakeG = nutrition.transFatIntakeG,
    carbohydratesIntakeG = nutrition.carbohydratesIntakeG,
    fiberIntakeG = nutrition.fiberIntakeG,
    alcoholIntakeG = nutrition.alcoholIntakeG,
    sodiumIntakeMg = nutrition.sodiumIntakeMg,
    cholesterolIntakeMg = nutrition.cholesterolIntakeMg,
    extraData = NutritionEventExtraDataSvModel(
        calciumMg = extraData[NutrientType.CALCIUM_MILLIGRAMS] as Double?,
        ironMg = extraData[NutrientType.IRON_MILLIGRAMS] as Double?,
        monounsaturatedFatG = extraData[NutrientType.MONOUNSATURATED_FAT_GRAMS] as Double?,
        polyunsaturatedFatG = extraData[NutrientType.POLYUNSATURATED_FAT_GRAMS] as Double?,
        potassiumMg = extraData[NutrientType.POTASSIUM_MILLIGRAMS] as Double?,
        saturatedFatG = extraData[NutrientType.SATURATED_FAT_GRAMS] as Double?,
        vitaminAMcg = extraData[NutrientType.VITAMIN_A_MICROGRAMS] as Double?,
        vitaminCMg = extraData[NutrientType.VITAMIN_C_MILLIGRAMS] as Double?,
    ),
)
