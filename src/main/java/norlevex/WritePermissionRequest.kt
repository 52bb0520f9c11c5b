/*
 * Asks Samsung Health for the permission to write a data type on behalf of the permission screen,
 * and finishes the screen with the outcome.
 */
package norlevex

import android.app.Activity
import com.samsung.android.sdk.health.data.HealthDataStore
import com.samsung.android.sdk.health.data.permission.Permission

class WritePermissionRequest internal constructor(
    private val activity: Activity,
    private val permission: Permission,
    private val store: HealthDataStore,
) {
    /** RESULT_OK when the permission was granted, RESULT_CANCELED when not or when the request failed. */
    suspend fun execute() {
        val granted = sdkResult { store.requestPermissions(setOf(permission)) }.getOrDefault(emptySet())
        activity.setResult(if (permission in granted) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        activity.finish()
    }
}
