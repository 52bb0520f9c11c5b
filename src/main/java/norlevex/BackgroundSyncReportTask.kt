/*
 * Reports a background sync start by preparing the remote logger and launching a start log task on
 * the logger's own scope.
 */
package norlevex

import android.content.Context
import kotlinx.coroutines.launch

/** Reports the start of a background sync through the remote logger. */
internal class BackgroundSyncReportTask(private val context: Context) : suspend () -> Unit {
    override suspend fun invoke() {
        val logger = ServiceLocator.getInstance(context).loggerProvider.getLogger()
        logger.prepare()
        // launch returns at once, so invoke completes without waiting for the log task.
        logger.scope.launch(block = BackgroundStartLogTask(SyncLogTrigger.BACKGROUND_SYNC, logger))
    }
}
