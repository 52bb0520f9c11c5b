/*
 * Error handling shared by the library's own Result-returning operations: the timeout exception for
 * unresolvable hosts, the mapping of Samsung Health error codes to the SDK's exceptions, and the
 * text of a failed server response.
 */
package norlevex

import com.samsung.android.sdk.health.data.error.HealthDataException
import com.squareup.moshi.Moshi
import io.prirotec.sdk.samsung.domain.exception.SHTimeoutException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthDisabledException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotAllowedException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotInstalledException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthNotReadyException
import io.prirotec.sdk.samsung.domain.exception.SamsungHealthOutdatedException
import retrofit2.Response
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

object TimeoutExceptions {
    /** A host that can't be resolved usually means no network, which callers see as a timeout. */
    fun create(): Throwable = SHTimeoutException()
}

object ResponseErrorParser {
    private val adapter = Moshi.Builder().build().adapter(Map::class.java)

    /**
     * The "message" of a JSON error body, else the raw body text, else null for an empty body.
     */
    fun parse(response: Response<*>): String? {
        val text = response.errorBody()?.string()?.takeIf { it.isNotBlank() } ?: return null
        val message = runCatching { adapter.fromJson(text)?.get("message") }.getOrNull()
        return message as? String ?: text
    }
}

/**
 * Runs [block] and catches in the library's order: an unknown host becomes a timeout, the five
 * Samsung Health error codes become the SDK's exceptions, cancellation is rethrown, and any other
 * exception is returned as it is.
 */
internal suspend fun <T> sdkResult(block: suspend () -> T): Result<T> =
    try {
        Result.success(block())
    } catch (e: UnknownHostException) {
        Result.failure(TimeoutExceptions.create())
    } catch (e: HealthDataException) {
        Result.failure(
            when (e.errorCode) {
                2003 -> SamsungHealthNotAllowedException()
                3000 -> SamsungHealthNotInstalledException()
                3001 -> SamsungHealthOutdatedException()
                3002 -> SamsungHealthDisabledException()
                3003 -> SamsungHealthNotReadyException()
                else -> e
            }
        )
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        Result.failure(e)
    }
