/*
 * Maps domain granular samples (heart rate, HRV RMSSD, HRV SDNN, oxygen saturation) and device
 * info into their server model types. Each granular mapper passes its timestamp through
 * convertDateTime and then formatDateTime, and copies its single measured value unchanged.
 */
package norlevex

import io.prirotec.sdk.samsung.data.server.model.event.DeviceSourceSvModel
import io.prirotec.sdk.samsung.data.server.model.granular.HrGranularDataSvModel
import io.prirotec.sdk.samsung.data.server.model.granular.HrvRmssdGranularDataSvModel
import io.prirotec.sdk.samsung.data.server.model.granular.HrvSdnnGranularDataSvModel
import io.prirotec.sdk.samsung.data.server.model.granular.SaturationGranularDataSvModel
import io.prirotec.sdk.samsung.domain.model.granular.HrGranularData
import io.prirotec.sdk.samsung.domain.model.granular.HrvRmssdGranularData
import io.prirotec.sdk.samsung.domain.model.granular.HrvSdnnGranularData
import io.prirotec.sdk.samsung.domain.model.granular.SaturationGranularData

/**
 * The output field is named datetime, while the domain field is dateTime.
 */
fun HrGranularData.toHrGranularSvModel() = HrGranularDataSvModel(
    datetime = formatDateTime(convertDateTime(dateTime)),
    hrBpm = hrBpm,
)

fun HrvRmssdGranularData.toHrvRmssdGranularSvModel() = HrvRmssdGranularDataSvModel(
    datetime = formatDateTime(convertDateTime(dateTime)),
    hrvRmssd = hrvRmssd,
)

fun HrvSdnnGranularData.toHrvSdnnGranularSvModel() = HrvSdnnGranularDataSvModel(
    datetime = formatDateTime(convertDateTime(dateTime)),
    hrvSdnn = hrvSdnn,
)

fun SaturationGranularData.toSaturationGranularSvModel() = SaturationGranularDataSvModel(
    datetime = formatDateTime(convertDateTime(dateTime)),
    saturationPercentage = saturationPercentage,
)

/**
 * The source type string puts the app id after the fixed Samsung Health prefix. The device type
 * is always the constant wearable/sdk. model and manufacturer are copied as they are.
 */
fun DeviceInfo.toDeviceSourceSvModel() = DeviceSourceSvModel(
    sourceType = "Samsung Health $appId",
    deviceType = "wearable/sdk",
    model = model,
    manufacturer = manufacturer,
)
