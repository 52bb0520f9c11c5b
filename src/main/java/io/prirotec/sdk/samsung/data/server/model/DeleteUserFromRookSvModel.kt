/*
 * Carries the request body that removes a user's data source from the server. The property name
 * is already the JSON key.
 */
package io.prirotec.sdk.samsung.data.server.model

data class DeleteUserFromRookSvModel(
    val data_source: String,
)
