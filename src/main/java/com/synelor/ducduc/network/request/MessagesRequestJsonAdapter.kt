/*
 * Maps MessagesRequest to and from a JSON object whose only key is catalogues, a JSON array of
 * strings. The list is read and written through a List<String> adapter obtained from Moshi. The
 * parameter has no default, so no mask or reflective constructor is needed.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MessagesRequestJsonAdapter(moshi: Moshi) : JsonAdapter<MessagesRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("catalogues")

  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "catalogues")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("MessagesRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): MessagesRequest {
    var catalogues_: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A catalogues key whose value is null throws at once, while keys other than catalogues
        // are skipped.
        0 -> catalogues_ = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogues", "catalogues", reader)
      }
    }
    reader.endObject()
    // An object without catalogues, such as {}, throws a missing-property error instead of
    // producing an empty list.
    return MessagesRequest(
        catalogues = catalogues_ ?: throw Util.missingProperty("catalogues", "catalogues", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MessagesRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("catalogues")
    listOfStringAdapter.toJson(writer, value_.catalogues)
    writer.endObject()
  }
}
