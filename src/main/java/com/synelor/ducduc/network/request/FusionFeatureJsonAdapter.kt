/*
 * Converts FusionFeature to and from a JSON object whose single required key, generate_mode, holds
 * a string. fromJson matches keys through options and skips any other key with its value. It
 * throws if generate_mode is null or never appears, and toJson writes that key alone.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class FusionFeatureJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FusionFeature>() {
  private val options: JsonReader.Options = JsonReader.Options.of("generate_mode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "generateMode")

  /**
   * Capacity 35 equals the 21 + 13 + 1 characters appended.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("FusionFeature").append(')')
      }

  public override fun fromJson(reader: JsonReader): FusionFeature {
    var generateMode: String? = null
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // Errors name both the Kotlin property and its JSON key; a repeated key keeps the last
            // value.
            generateMode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("generateMode",
                "generate_mode", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FusionFeature(
        generateMode = generateMode ?: throw Util.missingProperty("generateMode", "generate_mode",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: FusionFeature?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("generate_mode")
    stringAdapter.toJson(writer, value_.generateMode)
    writer.endObject()
  }
}
