/*
 * Sends one "user_deleted" info webhook for the given nicckName. It reads the client and source
 * ids from the owner's session record, stamps the current instant as ISO text, and passes the
 * model and the owner's webhook store to WebhookSender.
 */
package norlevex

import io.prirotec.sdk.samsung.data.server.model.WebhookSvModel

class WebhookDeleteSuspendLambda(private val owner: WebhookLogger, private val nicckName: String) {
    suspend operator fun invoke() {
        val record = owner.loadSessionRecord()
        WebhookSender.send(
            owner.webhookStore,
            WebhookSvModel(
                clientId = record.clientId,
                userId = nicckName,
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
