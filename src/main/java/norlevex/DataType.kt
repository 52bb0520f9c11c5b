/*
 * Names each kind of health data the library syncs. The sync registries store the constant's name
 * as the row key, and the remote log stores it as the category of a log row.
 */
package norlevex

enum class DataType {
    SLEEP_SUMMARY,
    PHYSICAL_SUMMARY,
    BODY_SUMMARY,
    ACTIVITY_EVENT,
    STEPS_EVENT,
    CALORIES_EVENT,
    BODY_METRICS_EVENT,
    BODY_HEART_RATE_EVENT,
    BODY_OXYGENATION_EVENT,
    TEMPERATURE_EVENT,
    HYDRATION_EVENT,
    NUTRITION_EVENT,
    BLOOD_PRESSURE_EVENT,
    BLOOD_GLUCOSE_EVENT,
}
