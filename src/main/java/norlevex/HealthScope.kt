/*
 * Provides one shared coroutine scope on IO, capped at six parallel tasks; SupervisorJob keeps one
 * child's failure from cancelling its siblings.
 */
package norlevex

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal object HealthScope {
    val scope = CoroutineScope(
        SupervisorJob()
            .plus(Dispatchers.IO.limitedParallelism(6))
            .plus(CoroutineExceptionHandler { _, _ -> })
    )
}
