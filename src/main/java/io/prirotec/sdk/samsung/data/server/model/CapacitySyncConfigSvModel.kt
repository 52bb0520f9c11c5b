/*
 * Holds seven integer settings read from JSON. There are four weights for no, new, same and
 * different data, an interval in hours and two maximum weights, one of them for sleep. Every field
 * is required.
 */
package io.prirotec.sdk.samsung.data.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CapacitySyncConfigSvModel(
  @Json(name = "capacity_sync_weight_no_data")
  val capacitySyncWeightNoData: Int,
  @Json(name = "capacity_sync_weight_new_data")
  val capacitySyncWeightNewData: Int,
  @Json(name = "capacity_sync_weight_same_data")
  val capacitySyncWeightSameData: Int,
  @Json(name = "capacity_sync_weight_different_data")
  val capacitySyncWeightDifferentData: Int,
  @Json(name = "capacity_sync_interval_in_hours")
  val capacitySyncIntervalInHours: Int,
  @Json(name = "capacity_sync_max_weight")
  val capacitySyncMaxWeight: Int,
  @Json(name = "capacity_sync_max_weight_sleep")
  val capacitySyncMaxWeightSleep: Int
)
