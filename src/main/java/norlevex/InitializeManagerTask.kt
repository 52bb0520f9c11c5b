/*
 * Gets the manager from the service locator, initializes it, then launches user data syncing in
 * the manager's scope without waiting.
 */
package norlevex

import android.content.Context
import kotlinx.coroutines.launch

class InitializeManagerTask(
    private val context: Context,
) {
    suspend fun run() {
        val provider = ServiceLocator.getInstance(context).managerProvider
        val manager = provider.getManager()
        manager.initialize()
        manager.scope.launch {
            manager.syncUserData()
        }
    }
}
