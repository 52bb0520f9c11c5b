/* Part of a stand-in for the Samsung Health Data SDK: one stage within a sleep session. */
package com.samsung.android.sdk.health.data.data.entries

import com.samsung.android.sdk.health.data.request.DataType
import java.time.Instant

data class SleepStage(val startTime: Instant, val endTime: Instant, val stage: DataType.SleepType.StageType)
