/*
 * Carries one heart-rate event for the server: the user and time, the data source, and whether the
 * user was active. It also holds summary beats-per-minute and HRV values and optional granular
 * series. Only the four leading fields are required in JSON, every metric and list may be null,
 * and datetime is kept as an unparsed string.
 */
package io.prirotec.sdk.samsung.data.server.model.event

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.prirotec.sdk.samsung.data.server.model.granular.HrGranularDataSvModel
import io.prirotec.sdk.samsung.data.server.model.granular.HrvRmssdGranularDataSvModel
import io.prirotec.sdk.samsung.data.server.model.granular.HrvSdnnGranularDataSvModel

@JsonClass(generateAdapter = true)
data class HeartRateEventSvModel(
    @Json(name = "user_id")
    val userID: String,
    @Json(name = "datetime")
    val dateTime: String,
    @Json(name = "sources_of_data")
    val sourceOfData: String,
    @Json(name = "was_the_user_under_physical_activity")
    val wasTheUserUnderPhysicalActivity: Boolean,
    @Json(name = "hr_max_bpm")
    val hrMaxBpm: Int?,
    @Json(name = "hr_minimum_bpm")
    val hrMinimumBpm: Int?,
    @Json(name = "hr_avg_bpm")
    val hrAvgBpm: Int?,
    @Json(name = "hr_resting_bpm")
    val hrRestingBpm: Int?,
    @Json(name = "hr_granular_data_bpm")
    val hrGranularDataBpm: List<HrGranularDataSvModel>?,
    @Json(name = "hrv_avg_rmssd_number")
    val hrvAvgRmssdNumber: Double?,
    @Json(name = "hrv_avg_sdnn_number")
    val hrvAvgSdnnNumber: Double?,
    @Json(name = "hrv_sdnn_granular_data_number")
    val hrvSdnnGranularDataNumber: List<HrvSdnnGranularDataSvModel>?,
    @Json(name = "hrv_rmssd_granular_data_number")
    val hrvRmssdGranularDataNumber: List<HrvRmssdGranularDataSvModel>?
)
