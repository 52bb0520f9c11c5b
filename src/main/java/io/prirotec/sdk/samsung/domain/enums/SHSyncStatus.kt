/*
 * Tells how a summary sync ended: the data was sent, or there was nothing to send for that day.
 */
package io.prirotec.sdk.samsung.domain.enums

enum class SHSyncStatus {
    SYNCED,
    RECORDS_NOT_FOUND,
}
