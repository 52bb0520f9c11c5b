/*
 * Pairs oxygenation data with a device list that may be null.
 */
package norlevex

internal data class OxygenationEventData(
    val oxygenationData: OxygenationData,
    val devices: List<DeviceInfo>?,
)
