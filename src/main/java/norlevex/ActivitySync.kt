/*
 * Declares the source of activity events: the exercise sessions of a time window as stored
 * activity events.
 */
package norlevex

interface ActivitySync {
    suspend fun syncActivities(interval: SummaryInterval): Result<List<SHActivityEventEntity>>
}
