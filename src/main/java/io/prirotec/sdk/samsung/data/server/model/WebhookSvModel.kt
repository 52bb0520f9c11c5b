/*
 * Carries one webhook notification: who it is about (client, user and source), what kind of event
 * and data it reports, when it happened as ISO-8601 text, and a human-readable message.
 */
package io.prirotec.sdk.samsung.data.server.model

import com.squareup.moshi.Json

data class WebhookSvModel(
    @Json(name = "client_id")
    val clientId: String,
    @Json(name = "user_id")
    val userId: String,
    @Json(name = "source_id")
    val sourceId: String,
    @Json(name = "data_source")
    val dataSource: String,
    @Json(name = "event_type")
    val eventType: String,
    @Json(name = "data_type")
    val dataType: String,
    val timestamp: String,
    val message: String,
)
