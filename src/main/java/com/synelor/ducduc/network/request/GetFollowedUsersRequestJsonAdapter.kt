/*
 * Reads and writes GetFollowedUsersRequest as a JSON object with page_number, user_id and
 * last_min_id. Only page_number is required: fromJson tracks it as a nullable local during the key
 * loop and checks presence only after endObject, so keys may arrive in any order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GetFollowedUsersRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetFollowedUsersRequest>() {

    private val options = JsonReader.Options.of(
            "page_number",
            "user_id",
            "last_min_id")
      private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "number")
      private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "userId")
      private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "lastMinId")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("GetFollowedUsersRequest").append(')')
      }

    override fun fromJson(reader: JsonReader): GetFollowedUsersRequest {
      reader.beginObject()
      // Kept nullable so that a page_number not yet seen can be told apart until the object ends,
      // when the final check turns null into an error.
      var number: Int? = null
      var userId: String? = null
      var lastMinId: Long? = null
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          // An explicit null under page_number fails here via unexpectedNull, naming both the
          // Kotlin property and the JSON key, rather than being treated as absent.
          0 -> number = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("number", "page_number", reader)
          1 -> userId = nullableStringAdapter.fromJson(reader)
          2 -> lastMinId = nullableLongAdapter.fromJson(reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      return GetFollowedUsersRequest(
            number = number ?: throw Util.missingProperty("number", "page_number", reader),
        userId = userId,
        lastMinId = lastMinId
      )
    }

    override fun toJson(writer: JsonWriter, value_: GetFollowedUsersRequest?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("page_number")
      intAdapter.toJson(writer, value_.number)
      writer.name("user_id")
      nullableStringAdapter.toJson(writer, value_.userId)
      writer.name("last_min_id")
      nullableLongAdapter.toJson(writer, value_.lastMinId)
      writer.endObject()
    }
}
