/* Part of a stand-in for the Samsung Health Data SDK: one exercise session and its measurements. */
package com.samsung.android.sdk.health.data.data.entries

import com.samsung.android.sdk.health.data.request.DataType
import java.time.Instant

data class ExerciseSession(
    val exerciseType: DataType.ExerciseType.PredefinedExerciseType,
    val startTime: Instant,
    val endTime: Instant,
    val calories: Float,
    val countType: DataType.ExerciseType.CountType? = null,
    val count: Int? = null,
    val distance: Float? = null,
    val altitudeGain: Float? = null,
    val altitudeLoss: Float? = null,
    val minAltitude: Float? = null,
    val maxAltitude: Float? = null,
    val route: List<ExerciseLocation>? = null,
    val swimmingLog: SwimmingLog? = null,
    val minHeartRate: Float? = null,
    val meanHeartRate: Float? = null,
    val maxHeartRate: Float? = null,
    val meanSpeed: Float? = null,
    val maxSpeed: Float? = null,
    val meanCadence: Float? = null,
    val maxCadence: Float? = null,
    val meanPower: Float? = null,
    val maxPower: Float? = null,
    val vo2Max: Float? = null,
)
