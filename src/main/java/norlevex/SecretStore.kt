/*
 * Hands out the repositories kept in the app's own storage, one instance of each per process: the
 * daily sync registry, the secrets and the capacity sync registry.
 */
package norlevex

import android.content.Context

class SecretStore private constructor(context: Context) {
    private val database by lazy { SamsungHealthDatabase.getInstance(context) }

    val registryRepository: Lazy<DailySyncRegistryRepository> = lazy {
        DailySyncRegistryRepository(database.syncRegistryDao())
    }

    val secretRepository: Lazy<SecretRepository> = lazy { SecretRepositoryImpl(PreferencesStore(context)) }

    val capacitySyncRepository: Lazy<SleepRepository> = lazy {
        SleepRepositoryImpl(database.capacitySyncRegistryDao())
    }

    companion object {
        @Volatile
        private var instance: SecretStore? = null

        fun getInstance(context: Context): SecretStore =
            instance ?: synchronized(this) {
                instance ?: SecretStore(context.applicationContext).also { instance = it }
            }
    }
}
