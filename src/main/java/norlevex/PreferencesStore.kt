/*
 * The library's small key-value store in the app's private shared preferences: the configuration,
 * the user id and the time of the last full sync.
 */
package norlevex

import android.content.Context
import java.time.Instant

class PreferencesStore(context: Context) {
    private val preferences = context.getSharedPreferences("samsung_health_sdk", Context.MODE_PRIVATE)

    fun get(key: String): String? = preferences.getString(key, null)

    fun put(key: String, value: String) {
        preferences.edit().putString(key, value).commit()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).commit()
    }

    /** Records that a full sync pass has just completed. */
    fun trigger() = put(LAST_FULL_SYNC, Instant.now().toString())

    companion object {
        const val LAST_FULL_SYNC = "LAST_FULL_SYNC"
    }
}
