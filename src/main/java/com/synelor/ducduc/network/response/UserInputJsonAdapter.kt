/*
 * Converts UserInput to and from a JSON object with a single "image" key, reading and writing the
 * string through an adapter obtained from the Moshi instance. fromJson scans every name, keeps the
 * last "image" value it sees and skips unknown names; a null image throws as it is read. toJson
 * writes exactly that one key and rejects a null value.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserInputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserInput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("image")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "image")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("UserInput").append(')') }

  override fun fromJson(reader: JsonReader): UserInput {
    var image: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
              reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no image key reaches here with image still null and fails with a
    // missing-property error.
    return UserInput(
        image = image ?: throw Util.missingProperty("image", "image", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.endObject()
  }
}
