/*
 * Holds optional nutrition intake amounts, one nullable Double per nutrient.
 */
package norlevex

data class NutritionData(
    val foodIntake: Double?,
    val caloriesIntakeKcal: Double?,
    val proteinIntakeG: Double?,
    val sugarIntakeG: Double?,
    val fatIntakeG: Double?,
    val transFatIntakeG: Double?,
    val carbohydratesIntakeG: Double?,
    val fiberIntakeG: Double?,
    val alcoholIntakeG: Double?,
    val sodiumIntakeMg: Double?,
    val cholesterolIntakeMg: Double?
) {
    fun hasAnyValue(): Boolean {
        // Elvis binds tighter than !=, so the chain yields the first non-null field and the result
        // is true if any field is set; a value of 0.0 still counts.
        return foodIntake ?: caloriesIntakeKcal ?: proteinIntakeG ?: sugarIntakeG ?: fatIntakeG ?: transFatIntakeG ?: carbohydratesIntakeG ?: fiberIntakeG ?: alcoholIntakeG ?: sodiumIntakeMg ?: cholesterolIntakeMg != null
    }
}
