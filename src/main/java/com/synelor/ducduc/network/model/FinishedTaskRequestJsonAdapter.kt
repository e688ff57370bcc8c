/*
 * Reads and writes FinishedTaskRequest as a JSON object whose "uids" member is a set of strings.
 * fromJson scans the members, skips unknown names, and requires "uids" to be present and non-null;
 * toJson writes that one member.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class FinishedTaskRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FinishedTaskRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uids")

  /**
   * Set<String> is built as a parameterized type so that Moshi resolves an adapter that reads each
   * element as a String.
   */
  private val setOfStringAdapter: JsonAdapter<Set<String>> = moshi.adapter(Types.newParameterizedType(Set::class.java,
      String::class.java), emptySet(), "uids")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("FinishedTaskRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): FinishedTaskRequest {
    var uids: Set<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here; if the key repeats, the last value wins.
        0 -> uids = setOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uids",
            "uids", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key is detected only after the whole object has been consumed.
    return FinishedTaskRequest(
        uids = uids ?: throw Util.missingProperty("uids", "uids", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: FinishedTaskRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uids")
    setOfStringAdapter.toJson(writer, value.uids)
    writer.endObject()
  }
}
