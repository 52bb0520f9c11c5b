/*
 * Supplies a coroutine exception handler that records uncaught failures as Timber warnings and
 * does nothing else with them.
 */
package norlevex

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber

/**
 * Logs failures of non-critical coroutine jobs.
 */
internal class LoggingExceptionHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    /**
     * The context is ignored, so every throwable gets the same warning message whichever job
     * failed.
     */
    override fun handleException(context: CoroutineContext, throwable: Throwable) {
        Timber.w(throwable, "Non critical job failed:")
    }
}
