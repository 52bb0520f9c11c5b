/*
 * Converts CreateRookUserSvModel to and from a JSON object holding user_id and sources_of_data.
 * Both fields are strings, so one String adapter reads and writes them. fromJson fills nullable
 * locals while scanning keys and ignores unknown ones. It builds the model after endObject and
 * throws when a key is missing or its value is null. toJson emits user_id and then
 * sources_of_data.
 */
package io.prirotec.sdk.samsung.data.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CreateRookUserSvModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateRookUserSvModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "sources_of_data")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "userID")

  /**
   * 43 is the exact length: 21 for the prefix, 21 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CreateRookUserSvModel").append(')')
  }

  override fun fromJson(reader: JsonReader): CreateRookUserSvModel {
    var userID: String? = null
    var sourceOfData: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userID",
            "user_id", reader)

        1 -> sourceOfData = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("sourceOfData", "sources_of_data", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An input such as {"user_id":"u1"} gets through the loop but throws here, because
    // sourceOfData is still null.
    return CreateRookUserSvModel(
        userID = userID ?: throw Util.missingProperty("userID", "user_id", reader),
        sourceOfData = sourceOfData ?: throw Util.missingProperty("sourceOfData",
            "sources_of_data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: CreateRookUserSvModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
      writer.beginObject()
    writer.name("user_id")
    stringAdapter.toJson(writer, value.userID)
    writer.name("sources_of_data")
    stringAdapter.toJson(writer, value.sourceOfData)
    writer.endObject()
  }
}
