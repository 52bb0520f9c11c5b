/*
 * Converts raw heart-rate values into an ActivityMetadata, turning zero numbers and empty lists
 * into null so that missing data is sent as null.
 */
package norlevex

import io.prirotec.sdk.samsung.domain.model.granular.HrGranularData
import io.prirotec.sdk.samsung.domain.model.granular.HrvRmssdGranularData
import io.prirotec.sdk.samsung.domain.model.granular.HrvSdnnGranularData

/**
 * Build a heart-rate summary from min/max/avg and granular sample lists.
 * Zero values and empty lists are stored as null.
 */
fun buildHeartRateSummary(
    hrMin: Int,
    hrMax: Int,
    hrAverage: Int,
    hrGranularData: List<HrGranularData>,
    hrvSdnnGranularData: List<HrvSdnnGranularData>,
    hrvRmssdGranularData: List<HrvRmssdGranularData>,
): ActivityMetadata {
    // HRV averages are not computed here. An hrMin of 0 becomes null, while 55 stays 55.
    return ActivityMetadata(
        hr_min_bpm = hrMin.takeIf { it != 0 },
        hr_max_bpm = hrMax.takeIf { it != 0 },
        hr_average_bpm = hrAverage.takeIf { it != 0 },
        hr_resting_bpm = null,
        granular_data_hr = hrGranularData.takeIf { it.isNotEmpty() },
        hrv_sdnn_average_milliseconds = null,
        hrv_rmssd_average_milliseconds = null,
        granular_data_hrv_sdnn = hrvSdnnGranularData.takeIf { it.isNotEmpty() },
        granular_data_hrv_rmssd = hrvRmssdGranularData.takeIf { it.isNotEmpty() },
    )
}
