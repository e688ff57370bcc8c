/*
 * Converts between JSON objects with the keys code, uid, priority and period and a
 * BaseDialogControlData built with its no-argument constructor. For each key, fromJson records
 * both the decoded value and whether the key appeared at all. It then assigns only the keys that
 * appeared, so absent keys keep whatever the constructor gave them. toJson writes all four keys.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class BaseDialogControlDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BaseDialogControlData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "uid", "priority",
      "period")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "priority")

  /**
   * 43 is the exact length: 21 for the prefix, 21 for "BaseDialogControlData" and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("BaseDialogControlData").append(')') }

  override fun fromJson(reader: JsonReader): BaseDialogControlData {
    var code: String? = null
    var uid: String? = null
    var priority: Int? = null
    var period: String? = null
    // These flags separate an explicit JSON null, which is assigned and clears the property, from
    // an absent key, which leaves the constructor's value untouched.
    var codeSet = false
    var uidSet = false
    var prioritySet = false
    var periodSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = nullableStringAdapter.fromJson(reader)
          codeSet = true
        }
        1 -> {
          uid = nullableStringAdapter.fromJson(reader)
          uidSet = true
        }
        2 -> {
          priority = nullableIntAdapter.fromJson(reader)
          prioritySet = true
        }
        3 -> {
          period = nullableStringAdapter.fromJson(reader)
          periodSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"uid": null, "priority": 3} sets uid to null and priority to 3, and leaves code
    // and period as constructed.
    return BaseDialogControlData().apply {
      if (codeSet) {
        this.code = code
      }
      if (uidSet) {
        this.uid = uid
      }
      if (prioritySet) {
        this.priority = priority
      }
      if (periodSet) {
        this.period = period
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: BaseDialogControlData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("uid")
    nullableStringAdapter.toJson(writer, value_.uid)
    writer.name("priority")
    nullableIntAdapter.toJson(writer, value_.priority)
    writer.name("period")
    nullableStringAdapter.toJson(writer, value_.period)
    writer.endObject()
  }
}
