/* Part of a stand-in for the Samsung Health Data SDK: the app and device a data point came from. */
package com.samsung.android.sdk.health.data.data

data class DataSource(val appId: String, val deviceId: String)
