/*
 * Reads and writes GetFansRequest as a JSON object keyed user_id and last_min_id, mapping each key
 * through the options index to a nullable String or Long adapter. Absent keys and explicit JSON
 * nulls both leave the field null, so fromJson never fails over missing data.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GetFansRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetFansRequest>() {

    private val options = JsonReader.Options.of(
            "user_id",
            "last_min_id")
      private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "userId")
      private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "lastMinId")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("GetFansRequest").append(')')
      }

    override fun fromJson(reader: JsonReader): GetFansRequest {
      reader.beginObject()
      var userId: String? = null
      var lastMinId: Long? = null
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          // If a key repeats, each occurrence is parsed and the last one wins.
          0 -> userId = nullableStringAdapter.fromJson(reader)
          1 -> lastMinId = nullableLongAdapter.fromJson(reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      // endObject needs every member consumed, which the skip branch ensures for unknown keys.
      reader.endObject()
      return GetFansRequest(
        userId = userId,
        lastMinId = lastMinId
      )
    }

    /**
     * A null request is rejected outright; callers that may pass null need the nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: GetFansRequest?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("user_id")
      nullableStringAdapter.toJson(writer, value_.userId)
      writer.name("last_min_id")
      nullableLongAdapter.toJson(writer, value_.lastMinId)
      writer.endObject()
    }
}
