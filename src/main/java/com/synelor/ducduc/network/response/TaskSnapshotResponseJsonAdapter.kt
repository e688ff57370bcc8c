/*
 * Converts TaskSnapshotResponse to and from a JSON object holding one boolean field, active.
 * Reading loops over the names, decodes active through a boolean adapter from the given Moshi, and
 * skips any other name along with its value. Writing outputs only that field. An explicit null or
 * a missing active makes the read throw, so no default value is ever filled in.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TaskSnapshotResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TaskSnapshotResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("active")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "active")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("TaskSnapshotResponse").append(')') }

  override fun fromJson(reader: JsonReader): TaskSnapshotResponse {
    // Kept nullable so that a missing field can be told apart from false.
    var active: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> active = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("active", "active", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TaskSnapshotResponse(
        active = active ?: throw Util.missingProperty("active", "active", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TaskSnapshotResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("active")
    booleanAdapter.toJson(writer, value_.active)
    writer.endObject()
  }
}
