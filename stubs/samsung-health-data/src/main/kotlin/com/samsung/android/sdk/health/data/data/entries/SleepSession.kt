/* Part of a stand-in for the Samsung Health Data SDK: one sleep session and its stages. */
package com.samsung.android.sdk.health.data.data.entries

import java.time.Instant

data class SleepSession(val startTime: Instant, val endTime: Instant, val stages: List<SleepStage>)
