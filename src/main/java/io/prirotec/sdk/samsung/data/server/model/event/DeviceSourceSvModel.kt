/*
 * Describes the device that produced a reading as a JSON object; source and device type are
 * required, while model and manufacturer may be null.
 */
package io.prirotec.sdk.samsung.data.server.model.event

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceSourceSvModel(
    @Json(name = "source_type_string")
    val sourceType: String,
    @Json(name = "device_type_string")
    val deviceType: String,
    @Json(name = "model_string")
    val model: String?,
    @Json(name = "manufacturer_string")
    val manufacturer: String?
)
