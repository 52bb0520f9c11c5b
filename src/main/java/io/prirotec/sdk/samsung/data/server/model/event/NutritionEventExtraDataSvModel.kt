/*
 * Carries the nutrients of a nutrition event beyond the core ones: calcium, iron, the kinds of fat,
 * potassium and vitamins A and C. Every amount may be null. The unit ends each property name: G for
 * grams, Mg for milligrams and Mcg for micrograms.
 */
package io.prirotec.sdk.samsung.data.server.model.event

import com.squareup.moshi.Json

data class NutritionEventExtraDataSvModel(
    @Json(name = "calcium_mg")
    val calciumMg: Double?,
    @Json(name = "iron_mg")
    val ironMg: Double?,
    @Json(name = "monounsaturated_fat_g")
    val monounsaturatedFatG: Double?,
    @Json(name = "polyunsaturated_fat_g")
    val polyunsaturatedFatG: Double?,
    @Json(name = "potassium_mg")
    val potassiumMg: Double?,
    @Json(name = "saturated_fat_g")
    val saturatedFatG: Double?,
    @Json(name = "vitamin_a_mcg")
    val vitaminAMcg: Double?,
    @Json(name = "vitamin_c_mg")
    val vitaminCMg: Double?,
)
