/*
 * Wraps a sync status or an exception in Kotlin's Result. failure is an Exception extension, so it
 * is written e.failure().
 */
package norlevex

import io.prirotec.sdk.samsung.domain.enums.SHSyncStatus

object ResultFactory {
        fun success(status: SHSyncStatus): Result<SHSyncStatus> = Result.success(status)

        fun Exception.failure(): Result<Nothing> = Result.failure(this)
    }
