/*
 * Carries one timed blood-glucose reading in mg/dL for the server; datetime is kept as text.
 */
package io.prirotec.sdk.samsung.data.server.model.granular

import com.squareup.moshi.Json

data class BloodGlucoseGranularDataSvModel(
    val datetime: String,
    @Json(name = "blood_glucose_mg_per_dl")
    val bloodGlucoseMgPerDl: Double,
)
