/*
 * Copies an entity's active and basal calories into an SHCalories value.
 */
package norlevex

import io.prirotec.sdk.samsung.domain.model.SHCalories

internal fun CaloriesEntity.toSHCalories(): SHCalories =
    SHCalories(active = calories.active, basal = calories.basal)
