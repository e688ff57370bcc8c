/*
 * Reads and writes CurrencyHistoryItem as a JSON object with the keys name, number and time.
 * fromJson gathers each value into a nullable local and rejects an explicit null as soon as it is
 * read. Once the object closes, it rejects any key that never appeared, so every field must be
 * both present and non-null. toJson writes the three keys in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CurrencyHistoryItemJsonAdapter(moshi: Moshi) :
    JsonAdapter<CurrencyHistoryItem>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("name", "number", "time")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "number")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CurrencyHistoryItem").append(')') }

  override fun fromJson(reader: JsonReader): CurrencyHistoryItem {
    reader.beginObject()
    var name: String? = null
    var number: Int? = null
    var time: String? = null
    while (reader.hasNext()) {
      // A key seen twice keeps its last value. Keys outside the three options are skipped, so
      // extra fields in the response are ignored.
      when (reader.selectName(options)) {
        0 ->
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        1 ->
          number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number",
              reader)
        2 ->
          time = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The missing-property checks run in parameter order. If name and time are both absent, the
    // error reports name.
    return CurrencyHistoryItem(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        number = number ?: throw Util.missingProperty("number", "number", reader),
        time = time ?: throw Util.missingProperty("time", "time", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CurrencyHistoryItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("number")
    intAdapter.toJson(writer, value_.number)
    writer.name("time")
    stringAdapter.toJson(writer, value_.time)
    writer.endObject()
  }
}
