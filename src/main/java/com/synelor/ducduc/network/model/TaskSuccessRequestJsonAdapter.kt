/*
 * Moshi adapter for TaskSuccessRequest in which a single String adapter serves both action and
 * uid, and each key must appear with a non-null value when reading.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TaskSuccessRequestJsonAdapter(moshi: Moshi) : JsonAdapter<TaskSuccessRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("action", "uid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "action")

  /**
   * Capacity 40 is the length of GeneratedJsonAdapter(TaskSuccessRequest).
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("TaskSuccessRequest").append(')') }

  override fun fromJson(reader: JsonReader): TaskSuccessRequest {
    var action: String? = null
    var uid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may arrive in either order: selectName returns 0 for action, 1 for uid and -1 for any
      // other key, whose name and value are then skipped.
      when (reader.selectName(options)) {
        0 -> action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action",
            reader)
        1 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: the input {"uid":"u"} ends the loop with action still null, so missingProperty is
    // thrown here.
    return TaskSuccessRequest(
        action = action ?: throw Util.missingProperty("action", "action", reader),
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TaskSuccessRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("action")
    stringAdapter.toJson(writer, value_.action)
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.endObject()
  }
}
