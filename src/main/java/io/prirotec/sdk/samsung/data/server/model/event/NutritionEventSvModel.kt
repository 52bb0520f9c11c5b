/*
 * Carries one nutrition event for the server: the user and time, the data source, whether the user
 * was active, the intake of the core nutrients, and further nutrients in extraData. Every amount
 * may be null, and datetime is kept as an unparsed string. The unit ends each property name: G for
 * grams, Mg for milligrams and Kcal for kilocalories.
 */
package io.prirotec.sdk.samsung.data.server.model.event

import com.squareup.moshi.Json

data class NutritionEventSvModel(
    @Json(name = "user_id")
    val userID: String,
    @Json(name = "datetime")
    val dateTime: String,
    @Json(name = "sources_of_data")
    val sourceOfData: String,
    @Json(name = "was_the_user_under_physical_activity")
    val wasTheUserUnderPhysicalActivity: Boolean,
    @Json(name = "food_intake")
    val foodIntake: Double?,
    @Json(name = "calories_intake_kcal")
    val caloriesIntakeKcal: Double?,
    @Json(name = "protein_intake_g")
    val proteinIntakeG: Double?,
    @Json(name = "sugar_intake_g")
    val sugarIntakeG: Double?,
    @Json(name = "fat_intake_g")
    val fatIntakeG: Double?,
    @Json(name = "trans_fat_intake_g")
    val transFatIntakeG: Double?,
    @Json(name = "carbohydrates_intake_g")
    val carbohydratesIntakeG: Double?,
    @Json(name = "fiber_intake_g")
    val fiberIntakeG: Double?,
    @Json(name = "alcohol_intake_g")
    val alcoholIntakeG: Double?,
    @Json(name = "sodium_intake_mg")
    val sodiumIntakeMg: Double?,
    @Json(name = "cholesterol_intake_mg")
    val cholesterolIntakeMg: Double?,
    @Json(name = "extra_data")
    val extraData: NutritionEventExtraDataSvModel,
)
