/*
 * Reads and writes CapacitySyncConfigSvModel as a flat JSON object of seven integer keys. fromJson
 * matches each key to an index in the options table and keeps the value in a nullable local. It
 * skips keys it does not know. After the object closes it builds the model and fails on any key
 * that never appeared. toJson writes all seven keys in the same order as the table. One Int
 * adapter serves every field, so reading a single field differently needs an adapter of its own.
 */
package io.prirotec.sdk.samsung.data.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CapacitySyncConfigSvModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CapacitySyncConfigSvModel>() {
  /**
   * A key's position is the index selectName returns, and each index must match the when branch
   * below: 0 is capacity_sync_weight_no_data and 6 is capacity_sync_max_weight_sleep. Reordering
   * these without changing the branches would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "capacity_sync_weight_no_data",
      "capacity_sync_weight_new_data",
      "capacity_sync_weight_same_data",
      "capacity_sync_weight_different_data",
      "capacity_sync_interval_in_hours",
      "capacity_sync_max_weight",
      "capacity_sync_max_weight_sleep"
  )

  /**
   * The same adapter decodes all seven values, although it is requested under the first property's
   * name.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "capacitySyncWeightNoData")

  /**
   * 47 is the exact length of the result: 21 prefix characters, 25 for the class name and 1
   * closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("CapacitySyncConfigSvModel").append(')')
  }

  override fun fromJson(reader: JsonReader): CapacitySyncConfigSvModel {
    // The locals start as null, so after the loop a null means the key never arrived. A key sent
    // twice overwrites the earlier value, so the last one is kept.
    var capacitySyncWeightNoData: Int? = null
    var capacitySyncWeightNewData: Int? = null
    var capacitySyncWeightSameData: Int? = null
    var capacitySyncWeightDifferentData: Int? = null
    var capacitySyncIntervalInHours: Int? = null
    var capacitySyncMaxWeight: Int? = null
    var capacitySyncMaxWeightSleep: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> capacitySyncWeightNoData = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("capacitySyncWeightNoData", "capacity_sync_weight_no_data",
            reader)

        1 -> capacitySyncWeightNewData = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("capacitySyncWeightNewData",
            "capacity_sync_weight_new_data", reader)

        2 -> capacitySyncWeightSameData = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("capacitySyncWeightSameData",
            "capacity_sync_weight_same_data", reader)

        3 -> capacitySyncWeightDifferentData = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("capacitySyncWeightDifferentData",
            "capacity_sync_weight_different_data", reader)

        4 -> capacitySyncIntervalInHours = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("capacitySyncIntervalInHours",
            "capacity_sync_interval_in_hours", reader)

        5 -> capacitySyncMaxWeight = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("capacitySyncMaxWeight", "capacity_sync_max_weight",
            reader)

        6 -> capacitySyncMaxWeightSleep = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("capacitySyncMaxWeightSleep",
            "capacity_sync_max_weight_sleep", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName has already discarded the unmatched key. skipValue discards its value,
          // including a nested object or array, so the loop resumes on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in declaration order. An object that lacks both
    // capacity_sync_interval_in_hours and capacity_sync_max_weight reports the interval first.
    return CapacitySyncConfigSvModel(
        capacitySyncWeightNoData = capacitySyncWeightNoData ?:
            throw Util.missingProperty("capacitySyncWeightNoData",
            "capacity_sync_weight_no_data", reader),
        capacitySyncWeightNewData = capacitySyncWeightNewData ?:
            throw Util.missingProperty("capacitySyncWeightNewData",
            "capacity_sync_weight_new_data", reader),
        capacitySyncWeightSameData = capacitySyncWeightSameData ?:
            throw Util.missingProperty("capacitySyncWeightSameData",
            "capacity_sync_weight_same_data", reader),
        capacitySyncWeightDifferentData = capacitySyncWeightDifferentData ?:
            throw Util.missingProperty("capacitySyncWeightDifferentData",
            "capacity_sync_weight_different_data", reader),
        capacitySyncIntervalInHours = capacitySyncIntervalInHours ?:
            throw Util.missingProperty("capacitySyncIntervalInHours",
            "capacity_sync_interval_in_hours", reader),
        capacitySyncMaxWeight = capacitySyncMaxWeight ?:
            throw Util.missingProperty("capacitySyncMaxWeight",
            "capacity_sync_max_weight", reader),
        capacitySyncMaxWeightSleep = capacitySyncMaxWeightSleep ?:
            throw Util.missingProperty("capacitySyncMaxWeightSleep",
            "capacity_sync_max_weight_sleep", reader)
    )
  }

  /**
   * Passing null throws instead of writing a JSON null, and the message points to nullSafe() for
   * nullable use.
   */
  override fun toJson(writer: JsonWriter, value: CapacitySyncConfigSvModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
      // The key names mirror the options table, so output read back by fromJson restores every
      // field.
      writer.beginObject()
    writer.name("capacity_sync_weight_no_data")
    intAdapter.toJson(writer, value.capacitySyncWeightNoData)
    writer.name("capacity_sync_weight_new_data")
    intAdapter.toJson(writer, value.capacitySyncWeightNewData)
    writer.name("capacity_sync_weight_same_data")
    intAdapter.toJson(writer, value.capacitySyncWeightSameData)
    writer.name("capacity_sync_weight_different_data")
    intAdapter.toJson(writer, value.capacitySyncWeightDifferentData)
    writer.name("capacity_sync_interval_in_hours")
    intAdapter.toJson(writer, value.capacitySyncIntervalInHours)
    writer.name("capacity_sync_max_weight")
    intAdapter.toJson(writer, value.capacitySyncMaxWeight)
    writer.name("capacity_sync_max_weight_sleep")
    intAdapter.toJson(writer, value.capacitySyncMaxWeightSleep)
    writer.endObject()
  }
}
