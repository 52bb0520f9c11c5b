/*
 * Holds one activity event as the sync builds it: its Metadata and the ten blocks it is made of.
 * ActivityEventMapping flattens it into the public SHActivityEvent.
 */
package norlevex

data class SHActivityEventEntity(
    val metadata: Metadata,
    val summary: ActivitySummary,
    val metrics: ActivityMetrics,
    val details: ActivityDetails,
    val heartRate: ActivityMetadata,
    val velocity: ActivityVelocity,
    val oxygenation: OxygenationData,
    val positions: ActivityPositions,
    val extras: ActivityExtras,
    val power: ActivityPowerMetrics,
)
