/*
 * Carries one timed oxygen-saturation reading in percent for the server; datetime is kept as text.
 */
package io.prirotec.sdk.samsung.data.server.model.granular

import com.squareup.moshi.Json

data class SaturationGranularDataSvModel(
    val datetime: String,
    @Json(name = "saturation_percentage")
    val saturationPercentage: Float,
)
