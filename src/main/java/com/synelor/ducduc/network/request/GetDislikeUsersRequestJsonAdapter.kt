/*
 * Converts GetDislikeUsersRequest to and from a JSON object with the keys page_number and
 * last_min_id, both optional. The options table lets fromJson map each key to an index, and two
 * nullable sub-adapters read or write the values, so an absent key or an explicit null both leave
 * the field null. toJson writes the two keys in that same order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GetDislikeUsersRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetDislikeUsersRequest>() {

    /**
     * The order of these names sets the indices matched in fromJson's when branches, so a reorder
     * here must be mirrored there.
     */
    private val options = JsonReader.Options.of(
            "page_number",
            "last_min_id")
      private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "pageNumber")
      private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "lastMinId")

    /**
     * Capacity 44 is the exact result length: 21 characters of prefix, 22 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("GetDislikeUsersRequest").append(')')
      }

    override fun fromJson(reader: JsonReader): GetDislikeUsersRequest {
      reader.beginObject()
      var pageNumber: Int? = null
      var lastMinId: Long? = null
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> pageNumber = nullableIntAdapter.fromJson(reader)
          1 -> lastMinId = nullableLongAdapter.fromJson(reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      return GetDislikeUsersRequest(
        pageNumber = pageNumber,
        lastMinId = lastMinId
      )
    }

    override fun toJson(writer: JsonWriter, value_: GetDislikeUsersRequest?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("page_number")
      nullableIntAdapter.toJson(writer, value_.pageNumber)
      writer.name("last_min_id")
      nullableLongAdapter.toJson(writer, value_.lastMinId)
      writer.endObject()
    }
}
