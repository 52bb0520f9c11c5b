/*
 * Carries the request body that turns a user's data source on or off on the server.
 * ChangeStatusSvModelJsonAdapter reads and writes it, with the keys sources_of_data and status.
 */
package io.prirotec.sdk.samsung.data.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangeStatusSvModel(
    @Json(name = "sources_of_data")
    val sourceOfData: String,
    val status: Boolean,
)
