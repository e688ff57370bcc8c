/*
 * Reads and writes CoverConfig with Moshi, using one shared String adapter for both keys. fromJson
 * matches names against options, skips unknown keys and fails if either field is null or absent.
 * With no defaulted parameters, it always calls the constructor directly. toJson writes both keys
 * in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CoverConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CoverConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("top_mask_color", "video")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "topMaskColor")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("CoverConfig").append(')')
  }

  public override fun fromJson(reader: JsonReader): CoverConfig {
    var topMaskColor: String? = null
    var video: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a non-null field fails here, and the error names both the
        // Kotlin property and the JSON key.
        0 -> topMaskColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topMaskColor",
            "top_mask_color", reader)
        1 -> video = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("video", "video",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local variable null, which is reported as a missing
    // property rather than an unexpected null.
    return CoverConfig(
      topMaskColor = topMaskColor ?: throw Util.missingProperty("topMaskColor", "top_mask_color",
          reader),
      video = video ?: throw Util.missingProperty("video", "video", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CoverConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("top_mask_color")
    stringAdapter.toJson(writer, value_.topMaskColor)
    writer.name("video")
    stringAdapter.toJson(writer, value_.video)
    writer.endObject()
  }
}
