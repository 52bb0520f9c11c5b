/*
 * Turns Samsung heart rate data points into HeartRate entries and gathers details of the devices
 * behind points that no summary interval covers. Both are extension functions on the same point
 * list with no shared state, so they can be called in either order. The first flattens each point
 * into zero or more entries. The second filters, deduplicates and then looks up each device.
 */
package norlevex

import com.samsung.android.sdk.health.data.data.HealthDataPoint
import com.samsung.android.sdk.health.data.data.entries.HeartRate
import com.samsung.android.sdk.health.data.request.DataType.HeartRateType

/**
 * Builds [HeartRate] entries from Samsung heart rate data points.
 *
 * When a data point carries a [HeartRateType.SERIES_DATA] list, its entries are used.
 * Otherwise a positive scalar [HeartRateType.HEART_RATE] value is used as a fallback.
 */
internal fun List<HealthDataPoint>.heartRatesFromPoints(): List<HeartRate> {
    return flatMap { hr ->
        val series = hr.getValue(HeartRateType.SERIES_DATA).orEmpty()
        series.ifEmpty {
            // A null scalar becomes 0f and fails the positive check. For example, a point with no
            // series and no heart rate yields no entry.
            val fallback = hr.getValue(HeartRateType.HEART_RATE) ?: 0f
            if (fallback > 0f) {
                // The single value fills the first three arguments of HeartRate.of, and a missing
                // end time reuses the start time.
                listOf(
                    HeartRate.of(
                        fallback,
                        fallback,
                        fallback,
                        hr.startTime,
                        hr.endTime ?: hr.startTime,
                    )
                )
            } else {
                emptyList()
            }
        }
    }
}

/**
 * Collects a [DeviceInfo] for each distinct, non-blank device id among the data sources
 * of the points whose start time falls outside every interval in [summaryIntervals].
 * Device details stay null when the device can't be loaded.
 * Returns `null` instead of an empty list.
 */
internal suspend fun List<HealthDataPoint>.collectDeviceInfo(
    samsungDataStorage: HealthDataStorage,
    summaryIntervals: List<SummaryInterval>,
): List<DeviceInfo>? = mapNotNull { it.takeUnless { p -> summaryIntervals.any { s -> s.contains(p.startTime) } }?.dataSource }
    .filter { it.deviceId.isNotBlank() }
    .distinctBy { it.deviceId }
    .map { dataSource ->
        val device = runCatching {
            // This runs once per distinct device id, keeping the first data source seen for it.
            // Any failure becomes null, so the id and app id are still reported.
            samsungDataStorage.healthDataStore.deviceManager.getDevice(dataSource.deviceId)
        }.getOrNull()
        DeviceInfo(
            deviceId = dataSource.deviceId,
            appId = dataSource.appId,
            manufacturer = device?.manufacturer,
            model = device?.model,
            name = device?.name,
        )
    }
    .ifEmpty { null }
