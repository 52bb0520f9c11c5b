/* Part of a stand-in for the Samsung Health Data SDK: an immutable data point and its builder. */
package com.samsung.android.sdk.health.data.data

import java.time.Instant
import java.time.ZoneOffset

class HealthDataPoint private constructor(
    val startTime: Instant,
    val endTime: Instant?,
    /** The offset given with the start time, else the one given with the end time. */
    val zoneOffset: ZoneOffset?,
    val dataSource: DataSource?,
    private val values: Map<Field<*>, Any>,
) {
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(field: Field<T>): T? = values[field] as T?

    override fun toString(): String =
        "HealthDataPoint(startTime=$startTime, endTime=$endTime, zoneOffset=$zoneOffset, " +
            "dataSource=$dataSource, values=$values)"

    class Builder {
        private var startTime: Instant? = null
        private var startOffset: ZoneOffset? = null
        private var endTime: Instant? = null
        private var endOffset: ZoneOffset? = null
        private var dataSource: DataSource? = null
        private val values = LinkedHashMap<Field<*>, Any>()

        fun setStartTime(time: Instant, offset: ZoneOffset? = null): Builder {
            startTime = time
            startOffset = offset
            return this
        }

        fun setEndTime(time: Instant, offset: ZoneOffset? = null): Builder {
            endTime = time
            endOffset = offset
            return this
        }

        fun setDataSource(source: DataSource): Builder {
            dataSource = source
            return this
        }

        /** A null value leaves the field unset (and clears an earlier value). */
        fun <T> addFieldData(field: Field<T>, value: T?): Builder {
            if (value == null) values.remove(field) else values[field] = value
            return this
        }

        fun build(): HealthDataPoint {
            val start = startTime ?: throw IllegalStateException("start time is not set")
            return HealthDataPoint(start, endTime, startOffset ?: endOffset, dataSource, LinkedHashMap(values))
        }
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
