/*
 * Carries the request body that tells the server a user's time zone, as its ID and its name. The
 * property names are already the JSON keys.
 */
package io.prirotec.sdk.samsung.data.server.model

data class UserTimezoneSvModel(
    val user_id: String,
    val company_id: String,
    val timezone_id: String,
    val timezone_name: String,
)
