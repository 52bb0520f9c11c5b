/*
 * Describes one meal to be written to Samsung Health: its time span, meal type, name and the
 * amount of each nutrient. Every nutrient is optional. The amounts are Float because Samsung
 * Health's nutrition fields take Float values, and each property name gives its unit.
 */
package io.prirotec.sdk.samsung.domain.model

import io.prirotec.sdk.samsung.domain.enums.SHNutritionInsertionEventType
import java.time.ZonedDateTime

data class SHNutritionInsertionEvent(
    val startDateTime: ZonedDateTime,
    val endDateTime: ZonedDateTime,
    val type: SHNutritionInsertionEventType,
    val name: String,
    val calciumMilligrams: Float?,
    val caloriesKcal: Float?,
    val carbohydrateGrams: Float?,
    val cholesterolMilligrams: Float?,
    val dietaryFiberGrams: Float?,
    val ironMilligrams: Float?,
    val monounsaturatedFatGrams: Float?,
    val polyunsaturatedFatGrams: Float?,
    val potassiumMilligrams: Float?,
    val proteinGrams: Float?,
    val saturatedFatGrams: Float?,
    val sodiumMilligrams: Float?,
    val sugarGrams: Float?,
    val totalFatGrams: Float?,
    val transFatGrams: Float?,
    val vitaminAMicrograms: Float?,
    val vitaminCMilligrams: Float?,
)
