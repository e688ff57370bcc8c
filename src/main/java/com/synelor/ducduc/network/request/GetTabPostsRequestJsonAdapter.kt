/*
 * Converts GetTabPostsRequest to and from a JSON object whose keys tab, size and ids match the
 * property names. Every field is required: an explicit null fails inside the loop with
 * unexpectedNull, and a key never seen fails after endObject with missingProperty. The ids list
 * goes through a List<String> adapter that Moshi supplies for the parameterized type.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetTabPostsRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetTabPostsRequest>() {

    private val options = JsonReader.Options.of(
            "tab",
            "size",
            "ids")
      private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "tab")
      private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "size")
      /**
       * Types.newParameterizedType keeps the String element type in the lookup, which a raw List
       * class would not carry.
       */
      private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "ids")

    /**
     * Capacity 40 equals 21 + 18 + 1 characters of the result.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("GetTabPostsRequest").append(')')
      }

    override fun fromJson(reader: JsonReader): GetTabPostsRequest {
      reader.beginObject()
      var tab: String? = null
      var size: Int? = null
      var ids: List<String>? = null
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> tab = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tab", "tab",
              reader)
          1 -> size = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
              reader)
          2 -> ids = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ids", "ids",
              reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Checks run in constructor-argument order, so for {} the error names tab, not size or ids.
      return GetTabPostsRequest(
            tab = tab ?: throw Util.missingProperty("tab", "tab", reader),
            size = size ?: throw Util.missingProperty("size", "size", reader),
        ids = ids ?: throw Util.missingProperty("ids", "ids", reader)
      )
    }

    override fun toJson(writer: JsonWriter, value_: GetTabPostsRequest?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      // Keys are written in declaration order, tab, size, ids, whatever order they were read in.
      writer.name("tab")
      stringAdapter.toJson(writer, value_.tab)
      writer.name("size")
      intAdapter.toJson(writer, value_.size)
      writer.name("ids")
      listOfStringAdapter.toJson(writer, value_.ids)
      writer.endObject()
    }
}
