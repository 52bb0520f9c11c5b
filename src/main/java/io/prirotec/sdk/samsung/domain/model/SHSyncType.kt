/*
 * Names the kinds of data the SDK can sync: the three daily summaries and the eleven event kinds.
 * The two enums are nested in SHSyncType so that callers write SHSyncType.Summary or
 * SHSyncType.Event and the two sets cannot be confused.
 */
package io.prirotec.sdk.samsung.domain.model

class SHSyncType {

    enum class Summary {
        SLEEP,
        PHYSICAL,
        BODY,
    }

    enum class Event {
        ACTIVITY,
        BLOOD_GLUCOSE,
        BLOOD_PRESSURE,
        BODY_METRICS,
        HEART_RATE,
        HYDRATION,
        NUTRITION,
        OXYGENATION,
        TEMPERATURE,
        STEPS,
        CALORIES,
    }
}
