/*
 * Converts ChangeStatusSvModel to and from a JSON object holding a sources_of_data string and a
 * status boolean. fromJson collects both values into nullable locals and skips unknown keys. It
 * constructs the model once the object closes and throws if either key was absent or its value was
 * null. toJson writes the same two keys in that order.
 */
package io.prirotec.sdk.samsung.data.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChangeStatusSvModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChangeStatusSvModel>() {
  /**
   * The JSON key is the plural sources_of_data, while the Kotlin property is sourceOfData. Index 0
   * maps to it and index 1 to status.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sources_of_data", "status")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "sourceOfData")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "status")

  /**
   * 41 equals 21 prefix characters, 19 for the class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ChangeStatusSvModel").append(')')
  }

  override fun fromJson(reader: JsonReader): ChangeStatusSvModel {
    var sourceOfData: String? = null
    var status: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sourceOfData = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("sourceOfData", "sources_of_data", reader)

        1 -> status = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value after the name keeps the reader on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ChangeStatusSvModel(
        sourceOfData = sourceOfData ?: throw Util.missingProperty("sourceOfData",
            "sources_of_data", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ChangeStatusSvModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
      writer.beginObject()
    writer.name("sources_of_data")
    stringAdapter.toJson(writer, value.sourceOfData)
    writer.name("status")
    booleanAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
