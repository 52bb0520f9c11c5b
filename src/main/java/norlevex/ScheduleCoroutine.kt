/*
 * Schedules a time-based entry for one data category and user through the remote error logger's
 * interactor, suspending until it is scheduled.
 */
package norlevex

import java.time.ZonedDateTime

suspend fun scheduleCoroutine(
    timeBased: ZonedDateTime,
    dataCategory: DataType,
    userID: String,
    remoteErrorLogger: RemoteErrorLogger
) {
    remoteErrorLogger.interactor.schedule(
        toTimeBasedEntity(
            createTimeBased(timeBased, dataCategory, userID)
        )
    )
}
