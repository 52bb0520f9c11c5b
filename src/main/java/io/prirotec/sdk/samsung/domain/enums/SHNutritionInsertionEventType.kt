/*
 * Names the meal a nutrition entry written to Samsung Health belongs to. The six constants match
 * Samsung Health's meal types one to one, and the mapping to them has no else branch, so a new
 * constant here needs a matching meal type there.
 */
package io.prirotec.sdk.samsung.domain.enums

enum class SHNutritionInsertionEventType {
    BREAKFAST,
    LUNCH,
    DINNER,
    MORNING_SNACK,
    AFTERNOON_SNACK,
    EVENING_SNACK,
}
