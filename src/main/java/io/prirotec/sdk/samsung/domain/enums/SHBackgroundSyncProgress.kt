/*
 * Lists the stages of a background sync pass in the order they happen. Each stage has a fixed
 * numeric id, because the id rather than the name is what the progress broadcast carries.
 */
package io.prirotec.sdk.samsung.domain.enums

enum class SHBackgroundSyncProgress(val id: Int) {
    STARTED(1),
    SYNCING_TODAY_EVENTS(2),
    SYNCING_TODAY_SUMMARIES(3),
    SYNCING_YESTERDAY_SUMMARIES(4),
    SYNCING_HISTORIC_SUMMARIES_AND_ACTIVITY(5),
    FINISHED(6),
    FAILED(7),
}
