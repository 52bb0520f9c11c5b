/*
 * Holds an optional average blood-pressure reading and optional granular samples, whose element
 * type is left unchecked.
 */
package norlevex

import io.prirotec.sdk.samsung.domain.model.complex.BloodPressureObject

data class BloodPressureData(
    val bloodPressureAvg: BloodPressureObject?,
    val bloodPressureGranularData: ArrayList<*>?
)
