/*
 * Carries one timed heart-rate-variability reading (SDNN) for the server; datetime is kept as
 * text.
 */
package io.prirotec.sdk.samsung.data.server.model.granular

import com.squareup.moshi.Json

data class HrvSdnnGranularDataSvModel(
    val datetime: String,
    @Json(name = "hrv_sdnn")
    val hrvSdnn: Double,
)
