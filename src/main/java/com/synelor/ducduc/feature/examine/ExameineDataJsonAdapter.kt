/*
 * Reads and writes ExameineData as a JSON object with one flag1 key, and hands the string value to
 * a nullable String adapter from Moshi. fromJson records which keys it saw in a bitmask and uses
 * that to choose a constructor, caching the reflective one after its first lookup. toJson always
 * writes the flag1 key, even when the value is null.
 */
package com.synelor.ducduc.feature.examine

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ExameineDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExameineData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("flag1")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "flag1")

  @Volatile
  private var constructorRef: Constructor<ExameineData>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ExameineData").append(')') }

  override fun fromJson(reader: JsonReader): ExameineData? {
    var flag1: String? = null
    var selectName: Int
    // Starts with every bit set; a set bit marks a parameter that was not read, so its default
    // value must be used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      selectName = reader.selectName(options)
      when (selectName) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          flag1 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
      }
    }
    reader.endObject()
    // -2 means bit 0 was cleared, so flag1 came from the JSON and the plain constructor is enough.
    if (mask0 == -2) {
      return ExameineData(
          flag1 = flag1
      )
    }
    // If flag1 was absent, the mask stays -1 and this constructor receives it, so the default null
    // applies.
    val localConstructor: Constructor<ExameineData> = this.constructorRef ?:
        ExameineData::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        flag1,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: ExameineData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("flag1")
    nullableStringAdapter.toJson(writer, value_.flag1)
    writer.endObject()
  }
}
