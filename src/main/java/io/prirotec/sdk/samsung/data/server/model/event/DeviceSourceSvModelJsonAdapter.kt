/*
 * Converts DeviceSourceSvModel to and from a JSON object keyed by the *_string names. Reading
 * matches each key against a fixed option table and keeps values in nullable locals. The model is
 * built only after the object closes, so a missing or null required field fails rather than
 * yielding a partial object. Writing always emits the four keys in a fixed order.
 */
package io.prirotec.sdk.samsung.data.server.model.event

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceSourceSvModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeviceSourceSvModel>() {
  /**
   * Order matters: selectName returns a key's index in this list, and the fromJson branches 0 to 3
   * depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("source_type_string",
      "device_type_string", "model_string", "manufacturer_string")

  /**
   * The last argument only names the property in Moshi's lookup error messages; the required-field
   * check happens in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sourceType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "model")

  /**
   * Capacity 41 is the exact length: 21 characters of prefix, 19 of type name and one closing
   * parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("DeviceSourceSvModel").append(')') }

  override fun fromJson(reader: JsonReader): DeviceSourceSvModel {
    var sourceType: String? = null
    var deviceType: String? = null
    var model: String? = null
    var manufacturer: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with JSON null fails here with unexpectedNull, while an absent key is
        // reported by missingProperty below; a repeated key simply overwrites, so the last one
        // wins.
        0 -> sourceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceType",
            "source_type_string", reader)
        1 -> deviceType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceType",
            "device_type_string", reader)
        2 -> model = nullableStringAdapter.fromJson(reader)
        3 -> manufacturer = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"source_type_string":"x"} ends with deviceType still null and throws
    // missingProperty, while the absent model and manufacturer just stay null.
    return DeviceSourceSvModel(
        sourceType = sourceType ?: throw Util.missingProperty("sourceType", "source_type_string",
            reader),
        deviceType = deviceType ?: throw Util.missingProperty("deviceType",
            "device_type_string", reader),
        model = model,
        manufacturer = manufacturer
    )
  }

  override fun toJson(writer: JsonWriter, value: DeviceSourceSvModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("source_type_string")
    stringAdapter.toJson(writer, value.sourceType)
    writer.name("device_type_string")
    stringAdapter.toJson(writer, value.deviceType)
    writer.name("model_string")
    // A null model is still handed to the writer; unless the writer has serializeNulls on, that
    // name and value pair is omitted from the output.
    nullableStringAdapter.toJson(writer, value.model)
    writer.name("manufacturer_string")
    nullableStringAdapter.toJson(writer, value.manufacturer)
    writer.endObject()
  }
}
