/* Part of a stand-in for the Samsung Health Data SDK: the exception every store call may throw, carrying an error code. */
package com.samsung.android.sdk.health.data.error

class HealthDataException(val errorCode: Int, message: String? = null) :
    Exception(message ?: "Samsung Health error $errorCode")
