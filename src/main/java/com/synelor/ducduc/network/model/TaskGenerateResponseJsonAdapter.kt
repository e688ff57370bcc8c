/*
 * Converts TaskGenerateResponse to and from JSON objects with Moshi. fromJson reads fields in any
 * order, hands each value to the int or list adapter and skips unknown keys. Both fields are
 * required and must not be null. toJson writes progress and then tasks. The delegate adapters are
 * fetched from Moshi once, at construction, and reused on every call.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class TaskGenerateResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TaskGenerateResponse>() {
  /**
   * Names are matched by position: selectName returns 0 for progress, 1 for tasks and -1 for any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("progress", "tasks")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "progress")

  private val listOfTaskGenerateModelAdapter: JsonAdapter<List<TaskGenerateModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TaskGenerateModel::class.java),
      emptySet(), "tasks")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("TaskGenerateResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): TaskGenerateResponse {
    var progress: Int? = null
    var tasks: List<TaskGenerateModel>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once, while an absent key fails only after the
        // object is closed.
        0 -> progress = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progress",
            "progress", reader)

        1 -> tasks = listOfTaskGenerateModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tasks",
            "tasks", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local at null, so missingProperty is thrown here; a
    // duplicated key keeps the last value read.
    return TaskGenerateResponse(
        progress = progress ?: throw Util.missingProperty("progress", "progress", reader),
        tasks = tasks ?: throw Util.missingProperty("tasks", "tasks", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TaskGenerateResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("progress")
    intAdapter.toJson(writer, value_.progress)
    writer.name("tasks")
    listOfTaskGenerateModelAdapter.toJson(writer, value_.tasks)
    writer.endObject()
  }
}
