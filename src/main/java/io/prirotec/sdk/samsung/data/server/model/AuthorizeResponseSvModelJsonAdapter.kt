/*
 * Converts AuthorizeResponseSvModel to and from a JSON object keyed access_token, refresh_token
 * and expires_in. Reading walks the object once. It matches each key against a fixed option table
 * and keeps the values in nullable locals. It builds the model only after the closing brace, so an
 * absent key fails there. Writing emits the three keys in a fixed order.
 */
package io.prirotec.sdk.samsung.data.server.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthorizeResponseSvModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AuthorizeResponseSvModel>() {
  /**
   * The order fixes the indices selectName returns: 0 is access_token, 1 is refresh_token and 2 is
   * expires_in.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("access_token", "refresh_token",
      "expires_in")

  /**
   * One String adapter serves both token fields.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "accessToken")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, emptySet(), "expiresIn")

  /**
   * The capacity 46 is the exact length: 21 for the prefix, 24 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("AuthorizeResponseSvModel").append(')')
  }

  override fun fromJson(reader: JsonReader): AuthorizeResponseSvModel {
    var accessToken: String? = null
    var refreshToken: String? = null
    var expiresIn: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> accessToken = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("accessToken", "access_token", reader)

        1 -> refreshToken = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("refreshToken", "refresh_token", reader)

        2 -> expiresIn = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresIn",
            "expires_in", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName has already dropped the unmatched key, and skipping its value keeps the
          // reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key seen twice keeps its last value. If the input has no refresh_token, this throws even
    // when the other two keys are present.
    return AuthorizeResponseSvModel(
        accessToken = accessToken ?: throw Util.missingProperty("accessToken", "access_token",
            reader),
        refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken",
            "refresh_token", reader),
        expiresIn = expiresIn ?: throw Util.missingProperty("expiresIn", "expires_in", reader)
    )
  }

  /**
   * A null value throws instead of writing a JSON null.
   */
  override fun toJson(writer: JsonWriter, value: AuthorizeResponseSvModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
      writer.beginObject()
    writer.name("access_token")
    stringAdapter.toJson(writer, value.accessToken)
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value.refreshToken)
    writer.name("expires_in")
    longAdapter.toJson(writer, value.expiresIn)
    writer.endObject()
  }
}
