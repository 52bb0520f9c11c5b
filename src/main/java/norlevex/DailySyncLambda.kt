/*
 * Adapts HealthSyncUseCase.runSync into a suspend block that takes a coroutine scope and returns the
 * sync result.
 */
package norlevex

import kotlinx.coroutines.CoroutineScope

/** Coroutine block that runs the sync of [healthSyncUseCase]. */
internal class DailySyncLambda(private val healthSyncUseCase: HealthSyncUseCase) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = healthSyncUseCase.runSync()
}
