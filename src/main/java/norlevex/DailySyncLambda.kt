/*
 * Adapts HealthSyncUseCase.runSync into a suspend block that takes a coroutine scope and returns the
 * sync result.
 */
package norlevex

import kotlinx.coroutines.CoroutineScope

/** Coroutine block that runs the sync of [coordinator]. */
internal class DailySyncLambda(private val coordinator: HealthSyncUseCase) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = coordinator.runSync()
}
