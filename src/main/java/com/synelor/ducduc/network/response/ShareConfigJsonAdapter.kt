/*
 * Reads and writes ShareConfig as a JSON object with the string keys title, desc and thumbnail.
 * fromJson collects each value into a nullable local while scanning the object. It builds
 * ShareConfig only after endObject, so a missing key is reported once the whole object has been
 * consumed. toJson writes the three keys in that fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShareConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ShareConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "desc", "thumbnail")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "title")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ShareConfig").append(')') }

  override fun fromJson(reader: JsonReader): ShareConfig {
    // Null here means not yet seen, and a key that appears twice keeps its last value.
    var title: String? = null
    var desc: String? = null
    var thumbnail: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = stringAdapter.fromJson(reader)
          // An explicit JSON null is rejected at once, separately from a key that is absent.
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        1 -> {
          desc = stringAdapter.fromJson(reader)
          if (desc == null) {
            throw Util.unexpectedNull("desc", "desc", reader)
          }
        }
        2 -> {
          thumbnail = stringAdapter.fromJson(reader)
          if (thumbnail == null) {
            throw Util.unexpectedNull("thumbnail", "thumbnail", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Dropping the value of an unknown key lets the loop resume on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys are checked in declaration order, so {"title":"a","desc":"b"} fails on thumbnail and {}
    // fails on title.
    return ShareConfig(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        desc = desc ?: throw Util.missingProperty("desc", "desc", reader),
        thumbnail = thumbnail ?: throw Util.missingProperty("thumbnail", "thumbnail", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ShareConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("desc")
    stringAdapter.toJson(writer, value_.desc)
    writer.name("thumbnail")
    stringAdapter.toJson(writer, value_.thumbnail)
    writer.endObject()
  }
}
