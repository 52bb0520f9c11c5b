/*
 * Schedules a time-based entry that covers a sync interval for one data category and user, through
 * the remote error logger's interactor.
 */
package norlevex

import java.time.ZonedDateTime

suspend fun scheduleSyncCoroutine(
    timeBased: ZonedDateTime,
    interval: SummaryInterval,
    dataCategory: DataType,
    userID: String,
    remoteErrorLogger: RemoteErrorLogger
) {
    // The interval is built in through createIntervalTimeBased before the value is converted to an
    // entity.
    remoteErrorLogger.interactor.schedule(
        toTimeBasedEntity(
            createIntervalTimeBased(timeBased, interval, dataCategory, userID)
        )
    )
}
