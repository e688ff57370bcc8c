/*
 * Decodes and encodes VersionContent, whose five JSON keys are all required and non-null. fromJson
 * reads the keys in any order into nullable locals, so a repeated key keeps its last value, and
 * builds the object only after the closing brace. A value that comes back null fails at once
 * through unexpectedNull, and a key that never appeared fails at construction through
 * missingProperty. toJson writes all five keys in declaration order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VersionContentJsonAdapter(moshi: Moshi) : JsonAdapter<VersionContent>() {
  /**
   * Indices 0 to 4 follow this order and pick the when branches in fromJson; -1 means an unmatched
   * key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("path", "silent", "forced",
      "description", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "path")

  /**
   * This one instance serves both silent and forced, just as stringAdapter serves path,
   * description and version.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "silent")

  /**
   * Capacity 36 is the exact length of GeneratedJsonAdapter(VersionContent), which is 21 + 14 + 1
   * characters.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("VersionContent").append(')')
  }

  override fun fromJson(reader: JsonReader): VersionContent {
    var path: String? = null
    var silent: Boolean? = null
    var forced: Boolean? = null
    var description: String? = null
    var version: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "path",
            reader)
        1 -> silent = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("silent",
            "silent", reader)
        2 -> forced = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("forced",
            "forced", reader)
        3 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        4 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested object or array, so the next
          // hasNext sees the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"path":"p","silent":true,"forced":false,"description":"d"} reaches this point with
    // version null, so it throws missingProperty for version.
    return VersionContent(
        path = path ?: throw Util.missingProperty("path", "path", reader),
        silent = silent ?: throw Util.missingProperty("silent", "silent", reader),
        forced = forced ?: throw Util.missingProperty("forced", "forced", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        version = version ?: throw Util.missingProperty("version", "version", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: VersionContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("path")
    stringAdapter.toJson(writer, value.path)
    writer.name("silent")
    booleanAdapter.toJson(writer, value.silent)
    writer.name("forced")
    booleanAdapter.toJson(writer, value.forced)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.name("version")
    stringAdapter.toJson(writer, value.version)
    writer.endObject()
  }
}
