/*
 * Reads and writes ActionModel as a JSON object with a single "action" key. fromJson matches each
 * name against the options table and hands the value to a String adapter taken from the Moshi
 * instance. toJson writes the same key back.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActionModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ActionModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("action")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ActionModel").append(')') }

  override fun fromJson(reader: JsonReader): ActionModel {
    var action: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for "action" and -1 for any other key. A later duplicate "action"
      // overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A JSON null for action fails inside the loop, while an absent key fails only here, after
    // endObject.
    return ActionModel(
        action = action ?: throw Util.missingProperty("action", "action", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ActionModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.endObject()
  }
}
