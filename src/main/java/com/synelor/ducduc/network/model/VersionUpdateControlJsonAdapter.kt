/*
 * Decodes and encodes VersionUpdateControl. Its constructor takes only content, while code, uid,
 * priority and period are mutable properties it gets from BaseDialogControlData. fromJson passes
 * content to the constructor, then assigns each of the other four only if its key appeared,
 * tracked by one flag per key. Every value here is nullable, so neither an absent key nor a JSON
 * null raises an error. toJson writes all five keys.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VersionUpdateControlJsonAdapter(moshi: Moshi) : JsonAdapter<VersionUpdateControl>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("content", "code", "uid", "priority", "period")

  private val nullableVersionContentAdapter: JsonAdapter<VersionContent?> =
      moshi.adapter(VersionContent::class.java, emptySet(), "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  /**
   * javaObjectType requests the boxed Integer adapter so priority can hold null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "priority")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("VersionUpdateControl").append(')')
  }

  override fun fromJson(reader: JsonReader): VersionUpdateControl {
    var content: VersionContent? = null
    var code: String? = null
    var uid: String? = null
    var priority: Int? = null
    var period: String? = null
    // These flags tell an absent key from one sent as null. Both leave the local null, but only a
    // key that is present overwrites the property.
    var codeSet = false
    var uidSet = false
    var prioritySet = false
    var periodSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // content needs no flag because it always goes to the constructor, so absent and null both
        // give null.
        0 -> content = nullableVersionContentAdapter.fromJson(reader)
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          codeSet = true
        }
        2 -> {
          uid = nullableStringAdapter.fromJson(reader)
          uidSet = true
        }
        3 -> {
          priority = nullableIntAdapter.fromJson(reader)
          prioritySet = true
        }
        4 -> {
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
    // Example: {"priority":null} yields content null and priority assigned null. code, uid and
    // period keep whatever values the object holds after construction.
    val result = VersionUpdateControl(content)
    if (codeSet) {
      result.code = code
    }
    if (uidSet) {
      result.uid = uid
    }
    if (prioritySet) {
      result.priority = priority
    }
    if (periodSet) {
      result.period = period
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: VersionUpdateControl?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableVersionContentAdapter.toJson(writer, value.content)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value.code)
    writer.name("uid")
    nullableStringAdapter.toJson(writer, value.uid)
    writer.name("priority")
    nullableIntAdapter.toJson(writer, value.priority)
    writer.name("period")
    nullableStringAdapter.toJson(writer, value.period)
    writer.endObject()
  }
}
