/*
 * Registers a user ID for Samsung Health syncing and reports the outcome as a Result instead of
 * throwing. A blank ID fails, and authorization is checked before anything else. An ID equal to
 * the stored one returns success at once. Otherwise both sync registries are ensured and the user
 * is registered, after which enabling and time zone syncing start as background jobs. The stored
 * user is removed the same way, and a removal that fails is left owed to the next full sync.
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

class SamsungHealthRegistrar(
    private val logger: AppLogger,
    private val coroutineLauncher: CoroutineLauncher,
    private val userRepository: RookUserManager,
    private val secretRepository: SecretRepository,
    private val dailySyncRegistryRepository: DailySyncRegistryRepository,
    private val capacitySyncRegistryRepository: SleepRepository,
    private val authorizationRepository: AuthorizationRepository,
    private val enableSamsungHealthUseCase: EnableSamsungHealthUseCase,
    private val syncUserTimeZoneUseCase: SyncUserTimeZoneUseCase,
) {

    suspend fun registerUser(userId: String): Result<Unit> {
        return try {
            if (userId.isBlank()) throw IllegalStateException("userID cannot be empty")
            authorizationRepository.check()
            // Comparing before the registry and network steps makes repeated calls with the same
            // ID return early without side effects.
            if (secretRepository.getUserId() == userId) {
                logger.logInfo("The stored user ID is the same as the new one, skipping registration...")
                return Result.success(Unit)
            }

            // getOrThrow turns each failed step into an exception, so a failure stops the chain
            // and falls into the catch blocks below; the user is registered only after both
            // registries succeed.
            dailySyncRegistryRepository.ensureRegistered().getOrThrow()
            capacitySyncRegistryRepository.ensureRegistered().getOrThrow()
            userRepository.registerUser(userId).getOrThrow()
            // These jobs are launched, not awaited, so success can be returned before they run or
            // even if they later fail.
            coroutineLauncher.launch {
                enableSamsungHealthUseCase()
            }
            coroutineLauncher.launch {
                syncUserTimeZoneUseCase()
            }
            Result.success(Unit)
        } catch (e: UnknownHostException) {
            Result.failure(TimeoutExceptions.create())
        } catch (e: HealthDataException) {
            // Map Samsung Health error codes to SDK exceptions
            val exception = when (e.errorCode) {
                2003 -> SamsungHealthNotAllowedException()
                3000 -> SamsungHealthNotInstalledException()
                3001 -> SamsungHealthOutdatedException()
                3002 -> SamsungHealthDisabledException()
                3003 -> SamsungHealthNotReadyException()
                else -> e
            }
            Result.failure(exception)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Removes the stored user from the server and this device. The removal is marked as owed before
     * the server is asked, so when the server can't be reached the next full sync removes the user.
     */
    suspend fun unregisterUser(): Result<Unit> = sdkResult {
        val userId = userRepository.getUserId()
        secretRepository.saveToken(userId)
        authorizationRepository.check()
        userRepository.unregisterUser(userId).getOrThrow()
    }
}
