/*
 * Maps DemoPlayer to and from a JSON object with one key, image. fromJson fails if image is null
 * or never appears, and it skips any other key. toJson writes only that key.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DemoPlayerJsonAdapter(moshi: Moshi) : JsonAdapter<DemoPlayer>() {
  private val options: JsonReader.Options = JsonReader.Options.of("image")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "image")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("DemoPlayer").append(')') }

  override fun fromJson(reader: JsonReader): DemoPlayer {
    reader.beginObject()
    var image: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null fails here while reading, before the missing-property check below is
        // ever reached.
        0 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return DemoPlayer(
        image = image ?: throw Util.missingProperty("image", "image", reader)
    )
  }

  /**
   * A null DemoPlayer is refused. Callers that need null output must wrap this adapter with
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: DemoPlayer?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.endObject()
  }
}
