/* Part of a stand-in for the Samsung Health Data SDK: one point of an exercise route. */
package com.samsung.android.sdk.health.data.data.entries

import java.time.Instant

data class ExerciseLocation(val timestamp: Instant, val latitude: Double, val longitude: Double)
