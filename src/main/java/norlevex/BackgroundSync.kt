/*
 * Starts a sync of background type with the sync manager from NorleVexDep.getInstance(context).
 */
package norlevex

import android.content.Context

internal suspend fun syncInBackground(
    context: Context
) {
    NorleVexDep.getInstance(context).syncManagerProvider.provide()
        .startSync(BackgroundType.BACKGROUND_SYNC)
}
