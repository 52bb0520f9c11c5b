/*
 * Wraps a sync status or an exception in Kotlin's Result. failure comes both as an Exception
 * extension, written e.failure(), and as a plain function of the exception.
 */
package norlevex

import io.prirotec.sdk.samsung.domain.enums.SHSyncStatus

object ResultFactory {
        fun success(status: SHSyncStatus): Result<SHSyncStatus> = Result.success(status)

        fun Exception.failure(): Result<Nothing> = Result.failure(this)

        fun failure(exception: Throwable): Result<SHSyncStatus> = Result.failure(exception)
    }
