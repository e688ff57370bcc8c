/*
 * Converts GetCurrencyHistoryRequest to and from JSON with Moshi under the keys number, index and
 * cursor. fromJson collects values in any order and skips unknown keys, then builds the object
 * after the closing brace. It fails when number or index is null or missing. cursor may be absent
 * or null, and either way it stays null. toJson writes all three keys back, with cursor going
 * through the nullable adapter.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetCurrencyHistoryRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GetCurrencyHistoryRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("number", "index", "cursor")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "number")

  /**
   * javaObjectType requests the boxed Integer, which lets cursor carry null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "cursor")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("GetCurrencyHistoryRequest").append(')') }

  override fun fromJson(reader: JsonReader): GetCurrencyHistoryRequest {
    var number: Int? = null
    var index: Int? = null
    var cursor: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for number or index fails immediately. Leaving the key out fails later, at
        // construction.
        0 -> number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number",
            reader)
        1 -> index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index",
            reader)
        2 -> cursor = nullableIntAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Each elvis throw reports the absent key; for example, {"index":1} fails on number.
    return GetCurrencyHistoryRequest(
        number = number ?: throw Util.missingProperty("number", "number", reader),
        index = index ?: throw Util.missingProperty("index", "index", reader),
        cursor = cursor
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetCurrencyHistoryRequest?) {
    // A null value is rejected; wrap this adapter with nullSafe() to write null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("number")
    intAdapter.toJson(writer, value_.number)
    writer.name("index")
    intAdapter.toJson(writer, value_.index)
    writer.name("cursor")
    nullableIntAdapter.toJson(writer, value_.cursor)
    writer.endObject()
  }
}
