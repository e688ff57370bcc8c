/*
 * Converts between JSON objects and GetCurrencyHistoryResponse, matching each key against a fixed
 * options table. Reading fills five nullable locals in any key order and builds the result only
 * after the closing brace, when every field has been checked. Writing emits the same five keys in
 * a fixed order. Both directions share one Int adapter and one list adapter, taken from the Moshi
 * instance at construction.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetCurrencyHistoryResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetCurrencyHistoryResponse>() {
  override fun fromJson(reader: JsonReader): GetCurrencyHistoryResponse? {
    var total: Int? = null
    var list: List<CurrencyHistoryItem>? = null
    var number: Int? = null
    var index: Int? = null
    var cursor: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options, so 0 is total and 4 is cursor. An
      // unknown key gives -1, and its name and value are skipped. A repeated key overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a required field fails here at once. An absent key is reported
        // only after the loop.
        0 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        1 -> list = listOfCurrencyHistoryItemAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("list", "list", reader)
        2 -> number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number",
            reader)
        3 -> index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index",
            reader)
        4 -> cursor = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor", "cursor",
            reader)
      }
    }
    reader.endObject()
    // Every field is required, so any local still null means its key never appeared, and
    // missingProperty reports it.
    return GetCurrencyHistoryResponse(
        total = total ?: throw Util.missingProperty("total", "total", reader),
        list = list ?: throw Util.missingProperty("list", "list", reader),
        number = number ?: throw Util.missingProperty("number", "number", reader),
        index = index ?: throw Util.missingProperty("index", "index", reader),
        cursor = cursor ?: throw Util.missingProperty("cursor", "cursor", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetCurrencyHistoryResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("list")
    listOfCurrencyHistoryItemAdapter.toJson(writer, value_.list)
    writer.name("number")
    intAdapter.toJson(writer, value_.number)
    writer.name("index")
    intAdapter.toJson(writer, value_.index)
    writer.name("cursor")
    intAdapter.toJson(writer, value_.cursor)
    writer.endObject()
  }

  /**
   * The capacity 48 is the exact result length: 21 for the prefix, 26 for the class name and 1 for
   * the bracket.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("GetCurrencyHistoryResponse").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("total", "list", "number",
      "index", "cursor")

  /**
   * This single Int adapter is reused for total, number, index and cursor.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "total")

  private val listOfCurrencyHistoryItemAdapter: JsonAdapter<List<CurrencyHistoryItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CurrencyHistoryItem::class.java),
      emptySet(), "list")
}
