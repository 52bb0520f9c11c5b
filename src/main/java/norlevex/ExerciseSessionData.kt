/*
 * Holds a flattened snapshot of one Samsung Health exercise session, taken once when the sessions
 * are read. Absent optional values are stored as 0 or 0.0, and the builders that turn the snapshot
 * into activity blocks turn those zeros back into null.
 */
package norlevex

import io.prirotec.sdk.samsung.domain.model.complex.PositionObject
import io.prirotec.sdk.samsung.domain.model.granular.PositionGranularData

data class ExerciseSessionData(
    val activityType: String,
    val interval: SummaryInterval,
    val calories: Double,
    val strides: Int,
    val distance: Double,
    val altitudeGain: Double,
    val altitudeLoss: Double,
    val altitude: MinMeanMaxValues<Double>,
    val strokes: Int,
    val poolLength: Double,
    val totalDistance: Double,
    val heartRate: MinMeanMaxValues<Int>,
    val speed: MinMeanMaxValues<Double>,
    val cadence: MinMeanMaxValues<Double>,
    val power: MinMeanMaxValues<Double>,
    val startPosition: PositionObject?,
    val midPosition: PositionObject?,
    val endPosition: PositionObject?,
    val positionGranularData: List<PositionGranularData>,
    val vo2Max: Double,
)
