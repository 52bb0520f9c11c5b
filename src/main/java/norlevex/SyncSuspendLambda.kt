/*
 * Runs one sync request as a coroutine block and throws if the sync result is a failure.
 */
package norlevex

import kotlinx.coroutines.CoroutineScope

class SyncSuspendLambda(
    private val owner: SyncWorker,
    private val request: SyncRequest,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        owner.syncRepository.sync(request).getOrThrow()
}
