/*
 * Implements AppLogger by sending info messages to Timber.i and error messages, with or without
 * their throwable, to Timber.e.
 */
package norlevex

import timber.log.Timber

object TimberLogger : AppLogger {

    override fun logInfo(message: String) {
        Timber.i(message)
    }

    override fun logError(message: String) {
        Timber.e(message)
    }

    override fun logError(error: Throwable, message: String) {
        Timber.e(error, message)
    }
}
