/*
 * Runs one full sync pass and returns its outcome as a Result instead of throwing. The steps run
 * in a fixed order: the authorization check, user unregistration when a token exists, the daily
 * sync, the capacity sync, and then a preferences trigger. The first failure stops all later
 * steps, and the catch blocks translate it into a failed Result.
 */
package norlevex

import com.samsung.android.sdk.health.data.error.HealthDataException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthDisabledException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotAllowedException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotInstalledException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotReadyException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthOutdatedException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

class HealthSyncUseCase(
    private val secretRepository: SecretRepository,
    private val userRepository: RookUserManager,
    private val authorizationRepository: AuthorizationRepository,
    private val dailySyncRegistryRepository: DailySyncRegistryRepository,
    private val capacitySyncRegistryRepository: SleepRepository,
    private val preferences: PreferencesStore,
) {
    suspend fun runSync(): Result<Unit> {
        return try {
            // This runs first, so an authorization failure skips every later step.
            authorizationRepository.check()

            // This is skipped when getToken returns null, and a failed unregistration throws
            // through getOrThrow and aborts the whole sync.
            secretRepository.getToken()?.let {
                userRepository.unregisterUser(it).getOrThrow()
            }

            dailySyncRegistryRepository.runDailySync().getOrThrow()
            capacitySyncRegistryRepository.runCapacitySync().getOrThrow()

            // This is reached only when both syncs have succeeded.
            preferences.trigger()

            Result.success(Unit)
        } catch (e: UnknownHostException) {
            // Network lookup failures are reported as a timeout
            Result.failure(TimeoutExceptions.create())
        } catch (e: HealthDataException) {
            // Samsung Health error codes are mapped to the SDK's own exceptions
            when (e.errorCode) {
                // Any code not listed here keeps the original HealthDataException as the failure.
                2003 -> SamsungHealthNotAllowedException()
                3000 -> SamsungHealthNotInstalledException()
                3001 -> SamsungHealthOutdatedException()
                3002 -> SamsungHealthDisabledException()
                3003 -> SamsungHealthNotReadyException()
                else -> e
            }.let {
                Result.failure(it)
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops, rather than being reported as an
            // ordinary failure.
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }
}
