/*
 * Carries the request body that registers a user with the server: the user ID and the data
 * source. CreateRookUserSvModelJsonAdapter reads and writes it, with the keys user_id and
 * sources_of_data.
 */
package io.prirotec.sdk.samsung.data.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateRookUserSvModel(
    @Json(name = "user_id")
    val userID: String,
    @Json(name = "sources_of_data")
    val sourceOfData: String,
)
