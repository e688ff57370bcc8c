/*
 * Reads and writes TaskReward as a JSON object with the keys number and target_type, using one Int
 * adapter and one String adapter from Moshi.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TaskRewardJsonAdapter(moshi: Moshi) : JsonAdapter<TaskReward>() {
  /**
   * Index 0 is number and index 1 is target_type, which matches the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("number", "target_type")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "number")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "targetType")

  /**
   * Capacity 32 is the length of GeneratedJsonAdapter(TaskReward).
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("TaskReward").append(')') }

  /**
   * Both keys are required: a JSON null throws inside the loop and an absent key throws after
   * endObject. Unknown keys are skipped, and a repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): TaskReward {
    var number: Int? = null
    var targetType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number",
            reader)
        1 -> targetType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetType",
            "target_type", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TaskReward(
        number = number ?: throw Util.missingProperty("number", "number", reader),
        targetType = targetType ?: throw Util.missingProperty("targetType", "target_type", reader)
    )
  }

  /**
   * Always emits both keys, with target_type written in snake_case.
   */
  override fun toJson(writer: JsonWriter, value_: TaskReward?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("number")
    intAdapter.toJson(writer, value_.number)
    writer.name("target_type")
    stringAdapter.toJson(writer, value_.targetType)
    writer.endObject()
  }
}
