/*
 * Converts ContentInfo to and from JSON by hand. fromJson reads one object, matches each key
 * against a fixed option list and fills nullable locals, while toJson writes all five keys in the
 * same order. Both directions share one nullable string adapter taken from the Moshi instance. As
 * a result, any key missing from the input becomes null rather than raising an error.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ContentInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ContentInfo>() {
  /**
   * The position of each name here is its case number in fromJson, so reordering this list changes
   * which field each key fills.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("graffiti_path",
      "original_image_path", "text", "title", "artwork_path")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "graffitiPath")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ContentInfo").append(')') }

  override fun fromJson(reader: JsonReader): ContentInfo {
    reader.beginObject()
    var graffitiPath: String? = null
    var originalImagePath: String? = null
    var text: String? = null
    var title: String? = null
    var artworkPath: String? = null
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in the options. A key that appears twice just
      // overwrites the earlier value.
      when (reader.selectName(this.options)) {
        0 -> graffitiPath = nullableStringAdapter.fromJson(reader)
        1 -> originalImagePath = nullableStringAdapter.fromJson(reader)
        2 -> text = nullableStringAdapter.fromJson(reader)
        3 -> title = nullableStringAdapter.fromJson(reader)
        4 -> artworkPath = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ContentInfo(
        graffitiPath = graffitiPath,
        originalImagePath = originalImagePath,
        text = text,
        title = title,
        artworkPath = artworkPath
    )
  }

  /**
   * Every key is written even when its value is null. Whether the null is emitted or the pair is
   * dropped depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ContentInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("graffiti_path")
    nullableStringAdapter.toJson(writer, value_.graffitiPath)
    writer.name("original_image_path")
    nullableStringAdapter.toJson(writer, value_.originalImagePath)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("artwork_path")
    nullableStringAdapter.toJson(writer, value_.artworkPath)
    writer.endObject()
  }
}
