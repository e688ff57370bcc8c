/*
 * Converts TaskListResponse to and from a JSON object with a single catalogues field. Reading
 * walks the object's names, passes the catalogues value to a list adapter obtained from the given
 * Moshi, and skips every other name along with its value. Writing emits only that field, through
 * the same list adapter. A null or absent catalogues value makes the read throw rather than
 * produce an empty list.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.TaskGroup

class TaskListResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TaskListResponse>() {
  /**
   * selectName returns 0 for this name and -1 for any name it does not match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("catalogues")

  private val listOfTaskGroupAdapter: JsonAdapter<List<TaskGroup>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TaskGroup::class.java),
      emptySet(), "catalogues")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("TaskListResponse").append(')') }

  override fun fromJson(reader: JsonReader): TaskListResponse {
    var catalogues: List<TaskGroup>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> catalogues = listOfTaskGroupAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("catalogues", "catalogues", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If catalogues never appeared, the read fails here, after the object has been closed, instead
    // of using a default.
    return TaskListResponse(
        catalogues = catalogues ?: throw Util.missingProperty("catalogues", "catalogues", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TaskListResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("catalogues")
    listOfTaskGroupAdapter.toJson(writer, value_.catalogues)
    writer.endObject()
  }
}
