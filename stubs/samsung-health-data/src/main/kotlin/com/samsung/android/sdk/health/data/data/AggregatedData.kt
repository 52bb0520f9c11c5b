/* Part of a stand-in for the Samsung Health Data SDK: one result of an aggregated read (a time span and its value). */
package com.samsung.android.sdk.health.data.data

import java.time.Instant

data class AggregatedData<T>(val startTime: Instant, val endTime: Instant, val value: T?)
