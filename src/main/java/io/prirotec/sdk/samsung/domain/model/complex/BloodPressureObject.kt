/*
 * Holds one blood-pressure value as a systolic and a diastolic pressure in mmHg.
 */
package io.prirotec.sdk.samsung.domain.model.complex

data class BloodPressureObject(
    val systolicMmHg: Double,
    val diastolicMmHg: Double,
)
