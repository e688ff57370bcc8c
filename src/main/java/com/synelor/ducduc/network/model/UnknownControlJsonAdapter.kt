/*
 * Converts UnknownControl to and from JSON objects with Moshi. fromJson passes content as the only
 * constructor argument. It then assigns code, uid, priority and period onto the built object, but
 * only for keys that appeared. A bitmask records whether content was present and picks either the
 * plain constructor or a cached synthetic one that fills in defaults. toJson writes all five keys,
 * nulls included.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UnknownControlJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UnknownControl>() {
  /**
   * Positions here are the indices selectName returns, so they must match the when branches in
   * fromJson; -1 means an unlisted key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "uid", "priority",
      "period")

  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "content")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "priority")

  /**
   * The synthetic defaults constructor is looked up by reflection once and then reused; concurrent
   * first calls may each do the lookup, which only repeats it.
   */
  @Volatile
  private var constructorRef: Constructor<UnknownControl>? = null

  public override fun fromJson(reader: JsonReader): UnknownControl {
    // Every bit starts set and bit 0 is cleared when content is read; a bit still set tells the
    // synthetic constructor to use the declared default.
    var mask = -1
    var content: Any? = null
    // These flags stop absent keys from overwriting the value a property already had after
    // construction, while a JSON null for a present key is still assigned.
    var set_code = false
    var code: String? = null
    var set_uid = false
    var uid: String? = null
    var set_priority = false
    var priority: Int? = null
    var set_period = false
    var period: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = nullableAnyAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          set_code = true
        }
        2 -> {
          uid = nullableStringAdapter.fromJson(reader)
          set_uid = true
        }
        3 -> {
          priority = nullableIntAdapter.fromJson(reader)
          set_priority = true
        }
        4 -> {
          period = nullableStringAdapter.fromJson(reader)
          set_period = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"content": 5, "uid": "a"} clears bit 0, leaving 0xfffffffe, so the plain
    // constructor runs and only uid is assigned afterwards.
    if (mask == 0xfffffffe.toInt()) {
      val result = UnknownControl(
          content = content
      )
      if (set_code) {
        result.code = code
      }
      if (set_uid) {
        result.uid = uid
      }
      if (set_priority) {
        result.priority = priority
      }
      if (set_period) {
        result.period = period
      }
      return result
    }
    // Example: {"uid": "a"} leaves the mask at -1, so this constructor receives it and substitutes
    // the default null for content.
    val constructorRef = this.constructorRef ?:
        UnknownControl::class.java.getDeclaredConstructor(Any::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    val result = constructorRef.newInstance(
        content,
        mask,
        null
    )
    if (set_code) {
      result.code = code
    }
    if (set_uid) {
      result.uid = uid
    }
    if (set_priority) {
      result.priority = priority
    }
    if (set_period) {
      result.period = period
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: UnknownControl?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableAnyAdapter.toJson(writer, value_.content)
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

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("UnknownControl").append(')')
    }
}
