/* Part of a stand-in for the Samsung Health Data SDK: the per-process in-memory store of data points, permissions and devices. */
package com.samsung.android.sdk.health.data

import com.samsung.android.sdk.health.data.data.AggregatedData
import com.samsung.android.sdk.health.data.data.Field
import com.samsung.android.sdk.health.data.data.HealthDataPoint
import com.samsung.android.sdk.health.data.device.DeviceManager
import com.samsung.android.sdk.health.data.error.HealthDataException
import com.samsung.android.sdk.health.data.permission.AccessType
import com.samsung.android.sdk.health.data.permission.Permission
import com.samsung.android.sdk.health.data.request.DataType
import com.samsung.android.sdk.health.data.request.LocalTimeFilter
import java.time.Duration

/** Every member locks on the store itself. */
class HealthDataStore private constructor() {
    private val points = HashMap<DataType, MutableList<HealthDataPoint>>()
    private val granted = HashSet<Permission>()
    private var errorCode: Int? = null

    val deviceManager: DeviceManager = DeviceManager(this)

    /** Needs a granted WRITE permission for [dataType], else throws HealthDataException(2003). */
    fun insertData(dataType: DataType, point: HealthDataPoint) {
        synchronized(this) {
            throwIfErrorSet()
            if (Permission(dataType, AccessType.WRITE) !in granted) {
                throw HealthDataException(NOT_ALLOWED, "WRITE permission for $dataType is not granted")
            }
            points.getOrPut(dataType) { ArrayList() }.add(point)
        }
    }

    /** The points of [dataType] matching [filter], ordered by start time (insertion order on ties). */
    fun readData(dataType: DataType, filter: LocalTimeFilter): List<HealthDataPoint> = synchronized(this) {
        throwIfErrorSet()
        matching(dataType, filter)
    }

    /** Sums [field] over the matching points that have it; empty when none has it. */
    fun <T : Any> aggregateData(dataType: DataType, field: Field<T>, filter: LocalTimeFilter): List<AggregatedData<T>> =
        synchronized(this) {
            throwIfErrorSet()
            val withField = matching(dataType, filter).filter { it.getValue(field) != null }
            if (withField.isEmpty()) {
                emptyList()
            } else {
                val start = withField.minOf { it.startTime }
                val end = withField.maxOf { it.endTime ?: it.startTime }
                @Suppress("UNCHECKED_CAST")
                val total = sum(field, withField.map { it.getValue(field) as Any }) as T
                listOf(AggregatedData(start, end, total))
            }
        }

    /** The stand-in's user accepts every request, so all requested permissions are granted and returned. */
    fun requestPermissions(permissions: Set<Permission>): Set<Permission> = synchronized(this) {
        throwIfErrorSet()
        granted.addAll(permissions)
        permissions.toSet()
    }

    /** The subset of [permissions] already granted. */
    fun getGrantedPermissions(permissions: Set<Permission>): Set<Permission> = synchronized(this) {
        throwIfErrorSet()
        permissions.filterTo(LinkedHashSet()) { it in granted }
    }

    /** While a code is set every store call throws HealthDataException(code); null restores normal work. */
    fun setErrorCode(errorCode: Int?) {
        synchronized(this) { this.errorCode = errorCode }
    }

    /** Drops all points, permissions, devices and the error code. */
    fun clear() {
        synchronized(this) {
            points.clear()
            granted.clear()
            errorCode = null
            deviceManager.clearDevices()
        }
    }

    internal fun throwIfErrorSet() {
        synchronized(this) {
            errorCode?.let { throw HealthDataException(it) }
        }
    }

    private fun matching(dataType: DataType, filter: LocalTimeFilter): List<HealthDataPoint> =
        points[dataType].orEmpty().filter { filter.matches(it) }.sortedBy { it.startTime }

    private fun sum(field: Field<*>, values: List<Any>): Any = when (values.first()) {
        is Float -> values.map { it as Float }.sum()
        is Double -> values.map { it as Double }.sum()
        is Int -> values.map { it as Int }.sum()
        is Long -> values.map { it as Long }.sum()
        is Duration -> values.fold(Duration.ZERO) { acc, v -> acc.plus(v as Duration) }
        else -> throw IllegalArgumentException(
            "cannot sum field $field of type ${values.first()::class.java.name}"
        )
    }

    companion object {
        private const val NOT_ALLOWED = 2003
        private val store = HealthDataStore()

        @JvmStatic
        fun getStore(): HealthDataStore = store
    }
}
