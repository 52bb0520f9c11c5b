/*
 * Maps a blood glucose event to the server model for a given user and formats its timestamps as
 * text. It also converts each attached device to the server device model.
 */
package norlevex

import io.prirotec.sdk.samsung.data.server.model.event.BloodGlucoseEventSvModel
import io.prirotec.sdk.samsung.data.server.model.granular.BloodGlucoseGranularDataSvModel

internal fun BloodGlucoseEvent.toBloodGlucoseEventSvModel(userID: String): BloodGlucoseEventSvModel {
    // Arguments are positional, so their order must follow the BloodGlucoseEventSvModel
    // constructor. takeIf turns empty granular or device lists into null, so an empty list is sent
    // the same as a missing one.
    return BloodGlucoseEventSvModel(
        userID,
        formatDateTime(bloodGlucoseMetadata.dateTime),
        bloodGlucoseMetadata.sourceOfData,
        bloodGlucoseMetadata.wasTheUserUnderPhysicalActivity,
        bloodGlucoseObject.bloodGlucoseDayAvg,
        bloodGlucoseObject.bloodGlucoseGranularData?.map {
            // Each granular timestamp goes through convertDateTime before formatDateTime, while the
            // metadata dateTime is formatted directly.
            BloodGlucoseGranularDataSvModel(
                formatDateTime(convertDateTime(it.dateTime)),
                it.bloodGlucoseMgPerDl
            )
        }?.takeIf { it.isNotEmpty() },
        bloodGlucoseMetadata.devices?.map {
            it.toDeviceSourceSvModel()
        }?.takeIf { it.isNotEmpty() }
    )
}
