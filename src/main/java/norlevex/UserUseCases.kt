/*
 * The follow-up jobs of a user registration, and the launcher that starts them without waiting:
 * turning the user's Samsung Health status on and uploading the device's time zone.
 */
package norlevex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale

/** Starts blocks on [scope]; a failing block is only logged. */
class CoroutineLauncher(private val scope: CoroutineScope) {
    fun launch(block: suspend () -> Unit) {
        scope.launch(LoggingExceptionHandler()) { block() }
    }
}

class EnableSamsungHealthUseCase(private val userManager: RookUserManager) {
    suspend operator fun invoke() {
        userManager.changeStatus(userManager.getUserId(), true, SAMSUNG_HEALTH).getOrThrow()
    }

    private companion object {
        /** The source of data whose status is changed, as the server names it. */
        const val SAMSUNG_HEALTH = "Samsung Health"
    }
}

class SyncUserTimeZoneUseCase(private val userManager: RookUserManager) {
    suspend operator fun invoke() {
        val zone = ZoneId.systemDefault()
        val timezone = UserTimezone(zone.id, zone.getDisplayName(TextStyle.FULL, Locale.getDefault()))
        userManager.uploadUserTimezone(userManager.getUserId(), timezone).getOrThrow()
    }
}

/** Fire-and-forget launches on the library's shared scope. */
object BackgroundScope {
    fun launchDetached(block: suspend () -> Unit) = HealthScope.scope.launch { block() }
}

fun runInBackground(task: suspend () -> Unit) {
    BackgroundScope.launchDetached(task)
}
