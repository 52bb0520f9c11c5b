/*
 * Carries one blood-glucose event for the server: the user and time, the data source, whether the
 * user was active, the glucose level in mg/dL, and optional granular readings and devices. Only the
 * four leading fields are required, and datetime is kept as an unparsed string.
 */
package io.prirotec.sdk.samsung.data.server.model.event

import com.squareup.moshi.Json
import io.prirotec.sdk.samsung.data.server.model.granular.BloodGlucoseGranularDataSvModel

data class BloodGlucoseEventSvModel(
    @Json(name = "user_id")
    val userID: String,
    val datetime: String,
    @Json(name = "sources_of_data")
    val sourceOfData: String,
    @Json(name = "was_the_user_under_physical_activity")
    val wasTheUserUnderPhysicalActivity: Boolean,
    @Json(name = "blood_glucose_mg_per_dl")
    val bloodGlucoseMgPerDl: Double?,
    @Json(name = "blood_glucose_granular_data")
    val bloodGlucoseGranularData: List<BloodGlucoseGranularDataSvModel>?,
    val devices: List<DeviceSourceSvModel>?,
)
