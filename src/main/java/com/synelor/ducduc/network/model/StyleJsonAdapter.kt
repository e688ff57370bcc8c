/*
 * Reads and writes Style as a JSON object through one nullable String adapter. Every field is
 * nullable and has no default, so a missing or null key simply leaves its field null. No bit mask,
 * reflection or missing-field check is needed, and the primary constructor is always used.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Style>() {
  /**
   * Indices 0 to 2 here match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("button_color", "button_text",
      "name_color")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "buttonColor")

  /**
   * 27 is the exact length of GeneratedJsonAdapter(Style): 21 + 5 + 1 characters.
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Style").append(')') }

  override fun fromJson(reader: JsonReader): Style {
    var buttonColor: String? = null
    var buttonText: String? = null
    var nameColor: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last one read wins.
        0 -> buttonColor = nullableStringAdapter.fromJson(reader)
        1 -> buttonText = nullableStringAdapter.fromJson(reader)
        2 -> nameColor = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Style(
        buttonColor = buttonColor,
        buttonText = buttonText,
        nameColor = nameColor
    )
  }

  /**
   * A null Style is rejected; otherwise all three keys are written even when a field is null.
   */
  override fun toJson(writer: JsonWriter, value_: Style?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("button_color")
    nullableStringAdapter.toJson(writer, value_.buttonColor)
    writer.name("button_text")
    nullableStringAdapter.toJson(writer, value_.buttonText)
    writer.name("name_color")
    nullableStringAdapter.toJson(writer, value_.nameColor)
    writer.endObject()
  }
}
