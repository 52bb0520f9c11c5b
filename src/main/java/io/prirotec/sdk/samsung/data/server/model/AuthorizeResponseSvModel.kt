/*
 * Holds the token reply mapped from JSON: an access token, a refresh token and an expires_in
 * count, all required and non-null.
 */
package io.prirotec.sdk.samsung.data.server.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthorizeResponseSvModel(
    @Json(name = "access_token")
    val accessToken: String,
    @Json(name = "refresh_token")
    val refreshToken: String,
    @Json(name = "expires_in")
    val expiresIn: Long
)
