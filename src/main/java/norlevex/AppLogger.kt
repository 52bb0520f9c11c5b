/*
 * The logger the use cases write their progress and failures to.
 */
package norlevex

interface AppLogger {
    fun logInfo(message: String)

    fun logError(message: String)

    fun logError(error: Throwable, message: String)
}
