/*
 * The six handwritten JSON adapters of the server models, each taken from the library's own Moshi:
 * one row per model, and every rule (round trip, required keys, unknown keys) checked on every row.
 */
package norlevex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import io.prirotec.sdk.samsung.data.server.model.AuthorizeResponseSvModel
import io.prirotec.sdk.samsung.data.server.model.CapacitySyncConfigSvModel
import io.prirotec.sdk.samsung.data.server.model.ChangeStatusSvModel
import io.prirotec.sdk.samsung.data.server.model.CreateRookUserSvModel
import io.prirotec.sdk.samsung.data.server.model.event.DeviceSourceSvModel
import io.prirotec.sdk.samsung.data.server.model.event.HeartRateEventSvModel
import io.prirotec.sdk.samsung.data.server.model.granular.HrGranularDataSvModel
import io.prirotec.sdk.samsung.data.server.model.granular.HrvSdnnGranularDataSvModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/**
 * A plain JUnit test: the adapters need no Android context.
 */
class ServerJsonAdaptersTest {
    /** A model, the JSON its adapter writes for it, and how many of its leading keys are required. */
    private class Row(val value: Any, val json: String, required: Int) {
        /**
         * The names of the first `required` keys in the order they appear in the JSON. Rows list
         * their required keys first. For the heart-rate row, 4 gives user_id, datetime,
         * sources_of_data and was_the_user_under_physical_activity.
         */
        val required = Regex("\"(\\w+)\":").findAll(json).take(required).map { it.groupValues[1] }.toList()
        /**
         * Asks serverMoshi for the runtime class's adapter and casts it to Any, so one Row type
         * serves every model.
         */
        @Suppress("UNCHECKED_CAST")
        val adapter = serverMoshi.adapter(value.javaClass) as JsonAdapter<Any>
    }

    /**
     * The DeviceSourceSvModel row shows that a null optional field is left out of the written JSON
     * entirely, not written as null.
     */
    private val rows = listOf(
        Row(AuthorizeResponseSvModel("a", "r", 3600), """{"access_token":"a","refresh_token":"r","expires_in":3600}""", 3),
        Row(CapacitySyncConfigSvModel(1, 2, 3, 4, 5, 6, 7),
            """{"capacity_sync_weight_no_data":1,"capacity_sync_weight_new_data":2,"capacity_sync_weight_same_data":3,""" +
                """"capacity_sync_weight_different_data":4,"capacity_sync_interval_in_hours":5,"capacity_sync_max_weight":6,""" +
                """"capacity_sync_max_weight_sleep":7}""", 7),
        Row(ChangeStatusSvModel("sh", true), """{"sources_of_data":"sh","status":true}""", 2),
        Row(CreateRookUserSvModel("u1", "sh"), """{"user_id":"u1","sources_of_data":"sh"}""", 2),
        Row(DeviceSourceSvModel("s", "d", "m", null), """{"source_type_string":"s","device_type_string":"d","model_string":"m"}""", 2),
        Row(HeartRateEventSvModel("u1", "t", "sh", false, 150, 50, 70, null, listOf(HrGranularDataSvModel("t", 60)),
            null, 40.5, listOf(HrvSdnnGranularDataSvModel("t", 41.0)), emptyList()),
            """{"user_id":"u1","datetime":"t","sources_of_data":"sh","was_the_user_under_physical_activity":false,""" +
                """"hr_max_bpm":150,"hr_minimum_bpm":50,"hr_avg_bpm":70,"hr_granular_data_bpm":[{"datetime":"t","hr_bpm":60}],""" +
                """"hrv_avg_sdnn_number":40.5,"hrv_sdnn_granular_data_number":[{"datetime":"t","hrv_sdnn":41.0}],""" +
                """"hrv_rmssd_granular_data_number":[]}""", 4),
    )

    @Test
    fun handwrittenAdaptersAreUsedRoundTripAndSkipUnknownKeys() = rows.forEach {
        // The adapter's toString must name the generated adapter wrapped in nullSafe. A reflective
        // adapter would fail this check.
        assertEquals("GeneratedJsonAdapter(${it.value.javaClass.simpleName}).nullSafe()", it.adapter.toString())
        // The written JSON must match character for character, so key order and omitted nulls are
        // fixed.
        assertEquals(it.json, it.adapter.toJson(it.value))
        assertEquals(it.value, it.adapter.fromJson(it.json))
        // Puts an unknown nested object before the keys and an unknown number after them. {"a":1}
        // becomes {"extra":{"a":[1,{"b":null}]},"a":1,"x":2}, and the read must still equal the
        // model.
        val withUnknown = """{"extra":{"a":[1,{"b":null}]},""" + it.json.drop(1).dropLast(1) + ""","x":2}"""
        assertEquals(it.value, it.adapter.fromJson(withUnknown))
    }

    @Test
    fun missingOrNullRequiredKeysFailNamingTheKey() = rows.forEach { row ->
        row.required.forEach { key ->
            val entry = Regex("\"$key\":(\"[^\"]*\"|[^,}]+)")
            // Removes the key with its value, then mends the commas left behind: removing the
            // first key leaves "{,", a middle key ",,", and the last key ",}".
            val missing = row.json.replaceFirst(entry, "").replace("{,", "{").replace(",,", ",").replace(",}", "}")
            // A missing key must be reported with its quoted name and "missing at".
            row.assertFails(missing) { "'$key'" in it && "missing at" in it }
            // For a primitive field Moshi's reader refuses the null itself, with its own message.
            row.assertFails(row.json.replaceFirst(entry, "\"$key\":null")) { it.endsWith("\$.$key") && "null" in it.lowercase() }
        }
    }

    /**
     * A successful read fails the test. Only JsonDataException counts as the expected failure; any
     * other exception escapes and fails the test as well.
     */
    private fun Row.assertFails(json: String, message: (String) -> Boolean) = try {
        adapter.fromJson(json)
        fail("read $json")
    } catch (e: JsonDataException) {
        // The actual message is passed as the assertion text, so a mismatch shows what Moshi said.
        assertTrue(e.message, message(e.message!!))
    }
}
