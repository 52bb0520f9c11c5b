/* Part of a stand-in for the Samsung Health Data SDK: the registry of known devices, owned by the store. */
package com.samsung.android.sdk.health.data.device

import com.samsung.android.sdk.health.data.HealthDataStore

/** Shares the store's lock and error state. */
class DeviceManager internal constructor(private val store: HealthDataStore) {
    private val devices = HashMap<String, Device>()

    /** Null for an unknown id; throws the store's simulated error while one is set. */
    fun getDevice(deviceId: String): Device? = synchronized(store) {
        store.throwIfErrorSet()
        devices[deviceId]
    }

    /** Adds or replaces the device with the same id. */
    fun registerDevice(device: Device) {
        synchronized(store) { devices[device.id] = device }
    }

    internal fun clearDevices() {
        synchronized(store) { devices.clear() }
    }
}
