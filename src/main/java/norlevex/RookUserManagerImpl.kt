/*
 * Wraps the user-registration HTTP endpoints in Kotlin Result values, so callers get success or a
 * mapped failure instead of thrown exceptions. Each method calls usersApiService and picks an
 * outcome from the status code. On success, registerUser and unregisterUser also update the
 * locally stored user ID and start background logging jobs. All four network methods share the
 * same catch chain: unknown host becomes a timeout failure, HealthDataException error codes become
 * specific Samsung Health exceptions, and cancellation is rethrown.
 */
package norlevex

import com.samsung.android.sdk.health.data.error.HealthDataException
import io.prirotec.sdk.samsung.data.server.model.ChangeStatusSvModel
import io.prirotec.sdk.samsung.data.server.model.CreateRookUserSvModel
import io.prirotec.sdk.samsung.data.server.model.DeleteUserFromRookSvModel
import io.prirotec.sdk.samsung.data.server.model.UserTimezoneSvModel
import io.prirotec.sdk.samsung.domain.exception.SHHttpRequestException
import io.prirotec.sdk.samsung.domain.exception.SHNotInitializedException
import io.prirotec.sdk.samsung.domain.exception.SHSessionExpiredException
import io.prirotec.sdk.samsung.domain.exception.SHUserNotInitializedException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthDisabledException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotAllowedException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotInstalledException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotReadyException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthOutdatedException
import kotlinx.coroutines.launch
import retrofit2.Response
import timber.log.Timber
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * The secret repository holds the user ID that the other methods depend on, and both loggers
 * supply the coroutine scope that their follow-up jobs are launched in.
 */
internal class RookUserManagerImpl(
    private val usersApiService: UsersApiService,
    private val secretRepository: SecretRepository,
    private val remoteLogger: RemoteLogger,
    private val webhookLogger: WebhookLogger,
) : RookUserManager {

    /**
     * Returns success both for a new user and for one the server already knows, so calling this
     * again with the same ID is harmless.
     */
    override suspend fun registerUser(userId: String): Result<Unit> {
        return try {
            val response = usersApiService.createUser(
                "application/json",
                "application/json",
                body = CreateRookUserSvModel(
                    userID = userId,
                    sourceOfData = "Samsung Health",
                )
            )
            // Only 201 and 409 reach the local save below; every other status, including other 2xx
            // codes, returns early as a failure.
            when (response.code()) {
                201 -> {
                    Timber.i("User: $userId successfully registered")
                }

                409 -> {
                    Timber.i("User: $userId already registered")
                }

                else -> {
                    // The parsed error text becomes the exception message, so the log and the
                    // Result both carry the server's explanation.
                    val error = ResponseErrorParser.parse(response = response)
                    val exception = SHUserNotInitializedException(
                        message = error
                    )

                    Timber.e(exception, "Failed to register user: $userId")

                    return Result.failure(exception)
                }
            }

            // The ID is stored only after the server accepts or already has the user, so a failed
            // call never leaves a local ID without a remote user.
            secretRepository.saveUserId(userId = userId)
            Timber.i("User: $userId saved in database")

            // saveUserData is awaited in sequence, so if it throws, the generic catch turns the
            // whole call into a failure even though the ID is already saved.
            remoteLogger.saveUserData()

            webhookLogger.apply {
                // The job runs in the webhook logger's own scope and is not awaited, so success is
                // returned before it finishes, and its failures never reach this Result.
                scope.launch {
                    SaveUserDataJob(
                        webhookLogger = this@apply,
                    )()
                }
            }

            Result.success(Unit)
        } catch (_: UnknownHostException) {
            // A host that can't be resolved, usually meaning no network, is reported through
            // TimeoutExceptions instead of the raw exception.
            Result.failure(exception = TimeoutExceptions.create())
        } catch (exception: HealthDataException) {
            // Only the listed codes are translated; any other HealthDataException passes through
            // unchanged.
            val mappedException = when (exception.errorCode) {
                // Permission
                2003 -> SamsungHealthNotAllowedException()
                // Samsung Health availability statuses
                3000 -> SamsungHealthNotInstalledException()
                3001 -> SamsungHealthOutdatedException()
                3002 -> SamsungHealthDisabledException()
                3003 -> SamsungHealthNotReadyException()
                else -> exception
            }
            Result.failure(exception = mappedException)
        } catch (exception: Exception) {
            // Rethrowing keeps coroutine cancellation working, since otherwise this broad catch
            // would swallow it as an ordinary failure.
            if (exception is CancellationException) throw exception
            Result.failure(exception = exception)
        }
    }

    /**
     * Any 2xx status and 422 both clear the local user, so unregistering a user the server no
     * longer has still resets this device.
     */
    override suspend fun unregisterUser(userId: String): Result<Unit> {
        return try {
            val response = usersApiService.deleteUser(
                "application/json",
                "application/json",
                user_id = userId,
                body = DeleteUserFromRookSvModel(
                    data_source = "Samsung Health",
                ),
            )
            if (response.isSuccessful) {
                Timber.i("User: $userId successfully unregistered")
                // Drop the cached user ID and remove the stored one
                val repository = secretRepository as SecretRepositoryImpl
                // Both the static in-memory cache and the persisted USER_ID entry are cleared, so
                // a later getUserId returns null and then throws SHNotInitializedException. The
                // removal is done, so it is no longer owed.
                SecretRepositoryImpl.cachedUserId = null
                repository.dataStore.remove(SecretRepositoryImpl.USER_ID)
                repository.dataStore.remove(SecretRepositoryImpl.USER_TOKEN)
            } else if (response.code() == 422) {
                // User already unregistered
                Timber.i("User: $userId already unregistered")
                // Drop the cached user ID and remove the stored one
                val repository = secretRepository as SecretRepositoryImpl
                SecretRepositoryImpl.cachedUserId = null
                repository.dataStore.remove(SecretRepositoryImpl.USER_ID)
                repository.dataStore.remove(SecretRepositoryImpl.USER_TOKEN)
            } else {
                val error = ResponseErrorParser.parse(response = response)
                // A 401 is kept apart as a session-expired error; every other failing status
                // carries its numeric code in SHHttpRequestException.
                val exception = if (response.code() == 401) {
                    SHSessionExpiredException(message = error)
                } else {
                    SHHttpRequestException(code = response.code(), message = error)
                }
                Timber.e(exception, "Failed to unregister user: $userId")
                return Result.failure(exception)
            }
            // This point is reached only in the two branches above that removed the stored ID.
            Timber.i("User: $userId deleted from database")

            remoteLogger.apply {
                // Local logger data is cleared in sequence before the background deletion job
                // starts.
                clearUserData()

                // DeleteUserFromDbJob gets the user ID explicitly, because the stored ID was
                // already removed and can't be read back at this point.
                scope.launch {
                    DeleteUserFromDbJob(
                        userId = userId,
                        remoteLogger = this@apply,
                    )()
                }
            }

            webhookLogger.apply {
                // Like the remote job, the webhook deletion is not awaited and doesn't affect the
                // returned Result.
                scope.launch {
                    DeleteUserDataJob(
                        webhookLogger = this@apply,
                        userId = userId,
                    )()
                }
            }

            Result.success(Unit)
        } catch (_: UnknownHostException) {
            Result.failure(exception = TimeoutExceptions.create())
        } catch (exception: HealthDataException) {
            val mappedException = when (exception.errorCode) {
                // Permission
                2003 -> SamsungHealthNotAllowedException()
                // Samsung Health availability statuses
                3000 -> SamsungHealthNotInstalledException()
                3001 -> SamsungHealthOutdatedException()
                3002 -> SamsungHealthDisabledException()
                3003 -> SamsungHealthNotReadyException()
                else -> exception
            }
            Result.failure(exception = mappedException)
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            Result.failure(exception = exception)
        }
    }

    /**
     * Unlike the other methods, this one throws instead of returning a Result, so callers must
     * expect SHNotInitializedException when no user is stored.
     */
    override suspend fun getUserId(): String {
        return secretRepository.getUserId() ?: throw SHNotInitializedException()
    }

    override suspend fun uploadUserTimezone(
        userId: String,
        timezone: UserTimezone,
    ): Result<Unit> {
        return try {
            // The company_id field is filled from getUserId, so this call needs a registered user;
            // without one, the thrown SHNotInitializedException is caught below and returned as a
            // failure.
            val response = usersApiService.updateTimezone(
                "application/json",
                "application/json",
                body = UserTimezoneSvModel(
                    user_id = userId,
                    company_id = getUserId(),
                    timezone_id = timezone.id,
                    timezone_name = timezone.name,
                )
            )
            // Any 2xx status counts as success, and the Result built here is the value of the try
            // expression.
            if (response.isSuccessful) {
                Timber.i("UserTimeZone successfully uploaded!")
                Result.success(Unit)
            } else {
                val error = ResponseErrorParser.parse(response)
                val exception = if (response.code() == 401) {
                    SHSessionExpiredException(message = error)
                } else {
                    SHHttpRequestException(code = response.code(), message = error)
                }
                Timber.e(exception, "Failed to upload UserTimeZone")
                return Result.failure(exception)
            }
        } catch (_: UnknownHostException) {
            Result.failure(exception = TimeoutExceptions.create())
        } catch (exception: HealthDataException) {
            val mappedException = when (exception.errorCode) {
                // Permission
                2003 -> SamsungHealthNotAllowedException()
                // Samsung Health availability statuses
                3000 -> SamsungHealthNotInstalledException()
                3001 -> SamsungHealthOutdatedException()
                3002 -> SamsungHealthDisabledException()
                3003 -> SamsungHealthNotReadyException()
                else -> exception
            }
            Result.failure(exception = mappedException)
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            Result.failure(exception = exception)
        }
    }

    /**
     * statusType is sent as given, with no checking here, and also appears in the failure log
     * message.
     */
    override suspend fun changeStatus(
        userId: String,
        enabled: Boolean,
        statusType: String,
    ): Result<Unit> {
        return try {
            val response = usersApiService.updateStatus(
                "application/json",
                "application/json",
                user_id = userId,
                body = ChangeStatusSvModel(
                    sourceOfData = statusType,
                    status = enabled,
                ),
            )
            // Unlike the other methods, success here logs nothing and starts no follow-up work.
            if (response.isSuccessful) {
                Result.success(Unit)
            } else {
                val error = ResponseErrorParser.parse(response = response)
                val exception = if (response.code() == 401) {
                    SHSessionExpiredException(message = error)
                } else {
                    SHHttpRequestException(code = response.code(), message = error)
                }
                Timber.e(exception, "Failed to change $statusType to $enabled")
                return Result.failure(exception)
            }
        } catch (_: UnknownHostException) {
            Result.failure(exception = TimeoutExceptions.create())
        } catch (exception: HealthDataException) {
            // This catch chain is the same as in the other methods, so a change to the error
            // mapping must be made in all four places.
            val mappedException = when (exception.errorCode) {
                // Permission
                2003 -> SamsungHealthNotAllowedException()
                // Samsung Health availability statuses
                3000 -> SamsungHealthNotInstalledException()
                3001 -> SamsungHealthOutdatedException()
                3002 -> SamsungHealthDisabledException()
                3003 -> SamsungHealthNotReadyException()
                else -> exception
            }
            Result.failure(exception = mappedException)
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            Result.failure(exception = exception)
        }
    }
}
