/*
 * The info webhooks the library sends about a user (created, deleted): the logger that holds their
 * scope, session and server API, the sender, and the two jobs that start them.
 */
package norlevex

import io.prirotec.sdk.samsung.data.server.model.WebhookSvModel
import io.prirotec.sdk.samsung.domain.exception.SHNotInitializedException
import kotlinx.coroutines.CoroutineScope

/** Who sends the webhooks: the configured client, this app as the source, and the stored user. */
data class SessionRecord(val clientId: String, val sourceId: String, val userId: String?)

class WebhookLogger internal constructor(
    internal val dataApiService: DataApiService,
    private val secretRepository: SecretRepository,
    private val sourceId: String,
) {
    val scope: CoroutineScope = HealthScope.scope

    suspend fun loadSessionRecord(): SessionRecord {
        val configuration = secretRepository.recover() ?: throw SHNotInitializedException()
        return SessionRecord(configuration.clientId, sourceId, secretRepository.getUserId())
    }
}

internal object WebhookSender {
    suspend fun send(dataApiService: DataApiService, model: WebhookSvModel) = dataApiService.sendWebhook(model).requireSuccess()
}

class SaveUserDataJob(private val webhookLogger: WebhookLogger) {
    suspend operator fun invoke() {
        val record = webhookLogger.loadSessionRecord()
        WebhookSender.send(
            webhookLogger.dataApiService,
            WebhookSvModel(
                clientId = record.clientId,
                userId = record.userId ?: throw SHNotInitializedException(),
                sourceId = record.sourceId,
                dataSource = "Samsung",
                eventType = "info",
                dataType = "user_created",
                timestamp = InstantProvider.now().toIsoString(),
                message = "User has been successfully created"
            )
        )
    }
}

class DeleteUserDataJob(private val webhookLogger: WebhookLogger, private val userId: String) {
    suspend operator fun invoke() = WebhookDeleteSuspendLambda(webhookLogger, userId)()
}
