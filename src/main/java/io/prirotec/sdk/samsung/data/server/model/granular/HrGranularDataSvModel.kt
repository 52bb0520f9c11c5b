/*
 * Carries one timed heart-rate reading in beats per minute for the server; datetime is kept as
 * text.
 */
package io.prirotec.sdk.samsung.data.server.model.granular

import com.squareup.moshi.Json

data class HrGranularDataSvModel(
    val datetime: String,
    @Json(name = "hr_bpm")
    val hrBpm: Int,
)
