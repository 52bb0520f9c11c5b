/* Part of a stand-in for the Samsung Health Data SDK: a device that produced data. */
package com.samsung.android.sdk.health.data.device

data class Device(val id: String, val manufacturer: String?, val model: String?, val name: String?)
