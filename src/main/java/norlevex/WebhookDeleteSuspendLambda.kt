/*
 * Sends one "user_deleted" info webhook for the given userId. It reads the client and source
 * ids from the webhook logger's session record, stamps the current instant as ISO text, and passes the
 * model and the webhook logger's data API service to WebhookSender.
 */
package norlevex

import io.prirotec.sdk.samsung.data.server.model.WebhookSvModel

class WebhookDeleteSuspendLambda(private val webhookLogger: WebhookLogger, private val userId: String) {
    suspend operator fun invoke() {
        val record = webhookLogger.loadSessionRecord()
        WebhookSender.send(
            webhookLogger.dataApiService,
            WebhookSvModel(
                clientId = record.clientId,
                userId = userId,
                sourceId = record.sourceId,
                dataSource = "Samsung",
                eventType = "info",
                dataType = "user_deleted",
                timestamp = InstantProvider.now().toIsoString(),
                message = "User has been successfully deleted"
            )
        )
    }
}
