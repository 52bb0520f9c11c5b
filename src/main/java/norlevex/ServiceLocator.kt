/*
 * The locators of the library's background tasks: ServiceLocator gives the remote logger and the
 * manager that sets the library up, NorleVexDep gives the manager that schedules background syncs.
 * Both build on the one set of instances DataLoader and SecretStore keep per process.
 */
package norlevex

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import io.prirotec.sdk.samsung.domain.exception.SHNotInitializedException
import io.prirotec.sdk.samsung.framework.work.BackgroundSyncWorker
import kotlinx.coroutines.CoroutineScope

class ServiceLocator private constructor(context: Context) {
    val loggerProvider = LoggerProvider(context)
    val managerProvider = ManagerProvider(context)

    companion object {
        @Volatile
        private var instance: ServiceLocator? = null

        fun getInstance(context: Context): ServiceLocator =
            instance ?: synchronized(this) {
                instance ?: ServiceLocator(context.applicationContext).also { instance = it }
            }
    }
}

class LoggerProvider internal constructor(private val context: Context) {
    fun getLogger(): RemoteLogger = DataLoader.getRemoteLogger(context)
}

class ManagerProvider internal constructor(private val context: Context) {
    fun getManager() = SdkManager(context)
}

class SdkManager internal constructor(private val context: Context) {
    val scope: CoroutineScope = HealthScope.scope

    /** Sets the library up with the stored configuration; fails without one. */
    suspend fun initialize() {
        val configuration = SecretStore.getInstance(context).secretRepository.value.recover()
            ?: throw SHNotInitializedException()
        DataLoader.getSdkInitializer(context).initialize(configuration).getOrThrow()
    }

    /** Brings the server's view of the stored user up to date: Samsung Health on, and the time zone. */
    suspend fun syncUserData() {
        val userManager = DataLoader.getUserManager(context)
        EnableSamsungHealthUseCase(userManager)()
        SyncUserTimeZoneUseCase(userManager)()
    }
}

enum class BackgroundType { BACKGROUND_SYNC }

class NorleVexDep private constructor(context: Context) {
    val syncManagerProvider = SyncManagerProvider(context)

    companion object {
        @Volatile
        private var instance: NorleVexDep? = null

        fun getInstance(context: Context): NorleVexDep =
            instance ?: synchronized(this) {
                instance ?: NorleVexDep(context.applicationContext).also { instance = it }
            }
    }
}

class SyncManagerProvider internal constructor(private val context: Context) {
    fun provide() = BackgroundSyncManager(context)
}

class BackgroundSyncManager internal constructor(private val context: Context) {
    /**
     * Enqueues the background sync worker as unique periodic work every
     * BackgroundSyncWorker.syncInterval, with the current logging flag; an enqueued sync is kept.
     */
    fun startSync(type: BackgroundType) = when (type) {
        BackgroundType.BACKGROUND_SYNC -> WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            BACKGROUND_SYNC_WORK,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(BackgroundSyncWorker::class.java, BackgroundSyncWorker.syncInterval)
                .setInputData(Data.Builder().putBoolean("ENABLE_LOGS", SyncFlags.enabled).build())
                .build(),
        )
    }

    internal companion object {
        const val BACKGROUND_SYNC_WORK = "io.prirotec.samsung.BACKGROUND_SYNC"
    }
}

/** Records how the background pass ended in the remote log, and hands WorkManager its result. */
suspend fun finishBackgroundSync(context: Context, result: androidx.work.ListenableWorker.Result): androidx.work.ListenableWorker.Result {
    val outcome = if (result is androidx.work.ListenableWorker.Result.Success) "success" else "failure"
    DataLoader.getRemoteLogger(context).logInfo("sync_finished", outcome)
    return result
}
