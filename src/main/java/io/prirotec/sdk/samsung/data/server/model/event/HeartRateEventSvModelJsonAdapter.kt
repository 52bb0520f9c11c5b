/*
 * Reads and writes HeartRateEventSvModel as a JSON object with thirteen snake_case keys. One
 * adapter per value kind is taken from Moshi once at construction and reused: strings, a boolean,
 * boxed Int and Double, and three list adapters that leave element handling to Moshi's adapters
 * for the granular types. fromJson gathers fields into nullable locals while scanning keys in any
 * order, then checks the four required ones after endObject. toJson writes every key in the
 * declared order. Parsing state lives only in locals, so one instance can serve repeated reads.
 */
package io.prirotec.sdk.samsung.data.server.model.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import io.prirotec.sdk.samsung.data.server.model.granular.HrGranularDataSvModel
import io.prirotec.sdk.samsung.data.server.model.granular.HrvRmssdGranularDataSvModel
import io.prirotec.sdk.samsung.data.server.model.granular.HrvSdnnGranularDataSvModel

class HeartRateEventSvModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HeartRateEventSvModel>() {
  /**
   * Indices 0 to 12 follow this list and are the branch labels in fromJson; inserting a key
   * anywhere but the end shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "datetime",
      "sources_of_data", "was_the_user_under_physical_activity", "hr_max_bpm", "hr_minimum_bpm",
      "hr_avg_bpm", "hr_resting_bpm", "hr_granular_data_bpm", "hrv_avg_rmssd_number",
      "hrv_avg_sdnn_number", "hrv_sdnn_granular_data_number", "hrv_rmssd_granular_data_number")

  /**
   * Shared by user_id, datetime and sources_of_data; the trailing name only labels Moshi's lookup
   * errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userID")

  /**
   * Required boolean: an absent key throws missingProperty instead of defaulting to false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "wasTheUserUnderPhysicalActivity")

  /**
   * javaObjectType requests the boxed Integer adapter so the value can be null; all four bpm
   * fields share it.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "hrMaxBpm")

  /**
   * Types.newParameterizedType builds the List<HrGranularDataSvModel> type, so Moshi supplies a
   * list adapter that hands each element to the adapter for that class.
   */
  private val hrGranularDataListAdapter: JsonAdapter<List<HrGranularDataSvModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      HrGranularDataSvModel::class.java), emptySet(), "hrGranularDataBpm")

  /**
   * Boxed Double for the two HRV averages, nullable like the bpm values.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "hrvAvgRmssdNumber")

  private val hrvSdnnGranularDataListAdapter: JsonAdapter<List<HrvSdnnGranularDataSvModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      HrvSdnnGranularDataSvModel::class.java), emptySet(), "hrvSdnnGranularDataNumber")

  private val hrvRmssdGranularDataListAdapter: JsonAdapter<List<HrvRmssdGranularDataSvModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      HrvRmssdGranularDataSvModel::class.java), emptySet(), "hrvRmssdGranularDataNumber")

  /**
   * 43 is the exact length: 21 prefix characters, 21 for the type name and one closing
   * parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("HeartRateEventSvModel").append(')') }

  override fun fromJson(reader: JsonReader): HeartRateEventSvModel {
    var userID: String? = null
    var dateTime: String? = null
    var sourceOfData: String? = null
    var wasTheUserUnderPhysicalActivity: Boolean? = null
    var hrMaxBpm: Int? = null
    var hrMinimumBpm: Int? = null
    var hrAvgBpm: Int? = null
    var hrRestingBpm: Int? = null
    var hrGranularDataBpm: List<HrGranularDataSvModel>? = null
    var hrvAvgRmssdNumber: Double? = null
    var hrvAvgSdnnNumber: Double? = null
    var hrvSdnnGranularDataNumber: List<HrvSdnnGranularDataSvModel>? = null
    var hrvRmssdGranularDataNumber: List<HrvRmssdGranularDataSvModel>? = null
    // Keys may arrive in any order; a repeated key overwrites the earlier value, so the last one
    // wins.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // JSON null for a required string fails at once with unexpectedNull, naming both the
        // Kotlin property and the JSON key.
        0 -> userID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userID",
            "user_id", reader)
        1 -> dateTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dateTime",
            "datetime", reader)
        2 -> sourceOfData = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceOfData",
            "sources_of_data", reader)
        3 -> wasTheUserUnderPhysicalActivity = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("wasTheUserUnderPhysicalActivity",
            "was_the_user_under_physical_activity", reader)
        4 -> hrMaxBpm = nullableIntAdapter.fromJson(reader)
        5 -> hrMinimumBpm = nullableIntAdapter.fromJson(reader)
        6 -> hrAvgBpm = nullableIntAdapter.fromJson(reader)
        7 -> hrRestingBpm = nullableIntAdapter.fromJson(reader)
        // An absent key leaves the list null, while an empty array yields an empty list, so the
        // two cases stay distinguishable.
        8 -> hrGranularDataBpm = hrGranularDataListAdapter.fromJson(reader)
        9 -> hrvAvgRmssdNumber = nullableDoubleAdapter.fromJson(reader)
        10 -> hrvAvgSdnnNumber = nullableDoubleAdapter.fromJson(reader)
        11 -> hrvSdnnGranularDataNumber = hrvSdnnGranularDataListAdapter.fromJson(reader)
        12 -> hrvRmssdGranularDataNumber = hrvRmssdGranularDataListAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: an object holding only user_id, datetime, sources_of_data and
    // was_the_user_under_physical_activity builds an event whose nine metric fields are all null;
    // dropping sources_of_data instead throws missingProperty here.
    return HeartRateEventSvModel(
        userID = userID ?: throw Util.missingProperty("userID", "user_id", reader),
        dateTime = dateTime ?: throw Util.missingProperty("dateTime", "datetime", reader),
        sourceOfData = sourceOfData ?: throw Util.missingProperty("sourceOfData",
            "sources_of_data", reader),
        wasTheUserUnderPhysicalActivity = wasTheUserUnderPhysicalActivity ?:
            throw Util.missingProperty("wasTheUserUnderPhysicalActivity",
            "was_the_user_under_physical_activity", reader),
        hrMaxBpm = hrMaxBpm,
        hrMinimumBpm = hrMinimumBpm,
        hrAvgBpm = hrAvgBpm,
        hrRestingBpm = hrRestingBpm,
        hrGranularDataBpm = hrGranularDataBpm,
        hrvAvgRmssdNumber = hrvAvgRmssdNumber,
        hrvAvgSdnnNumber = hrvAvgSdnnNumber,
        hrvSdnnGranularDataNumber = hrvSdnnGranularDataNumber,
        hrvRmssdGranularDataNumber = hrvRmssdGranularDataNumber
    )
  }

  override fun toJson(writer: JsonWriter, value: HeartRateEventSvModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    stringAdapter.toJson(writer, value.userID)
    writer.name("datetime")
    stringAdapter.toJson(writer, value.dateTime)
    writer.name("sources_of_data")
    stringAdapter.toJson(writer, value.sourceOfData)
    writer.name("was_the_user_under_physical_activity")
    booleanAdapter.toJson(writer, value.wasTheUserUnderPhysicalActivity)
    writer.name("hr_max_bpm")
    // Null summaries are passed to the writer as null; unless the writer has serializeNulls on,
    // those pairs are left out of the output.
    nullableIntAdapter.toJson(writer, value.hrMaxBpm)
    writer.name("hr_minimum_bpm")
    nullableIntAdapter.toJson(writer, value.hrMinimumBpm)
    writer.name("hr_avg_bpm")
    nullableIntAdapter.toJson(writer, value.hrAvgBpm)
    writer.name("hr_resting_bpm")
    nullableIntAdapter.toJson(writer, value.hrRestingBpm)
    writer.name("hr_granular_data_bpm")
    hrGranularDataListAdapter.toJson(writer, value.hrGranularDataBpm)
    writer.name("hrv_avg_rmssd_number")
    nullableDoubleAdapter.toJson(writer, value.hrvAvgRmssdNumber)
    writer.name("hrv_avg_sdnn_number")
    nullableDoubleAdapter.toJson(writer, value.hrvAvgSdnnNumber)
    writer.name("hrv_sdnn_granular_data_number")
    hrvSdnnGranularDataListAdapter.toJson(writer, value.hrvSdnnGranularDataNumber)
    writer.name("hrv_rmssd_granular_data_number")
    hrvRmssdGranularDataListAdapter.toJson(writer, value.hrvRmssdGranularDataNumber)
    writer.endObject()
  }
}
