/*
 * Carries one timed heart-rate-variability reading (RMSSD) for the server; datetime is kept as
 * text.
 */
package io.prirotec.sdk.samsung.data.server.model.granular

import com.squareup.moshi.Json

data class HrvRmssdGranularDataSvModel(
    val datetime: String,
    @Json(name = "hrv_rmssd")
    val hrvRmssd: Double,
)
