/*
 * Converts OtherUserCommentListRequest to and from a JSON object keyed number, user_id and
 * history. fromJson reads the keys in any order and skips unknown ones. It requires number and
 * user_id to be present and non-null, while history may be absent or null and then stays null. No
 * parameter has a default, so the plain constructor is always used.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * ```
 * data class OtherUserCommentListRequest(
 *     val 'number': Int,
 *     @Json(name = "user_id")
 *     val userId: String,
 *     val history: List<String>?,
 * )
 * ```
 */
public class OtherUserCommentListRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OtherUserCommentListRequest>() {
  /**
   * The indexes 0, 1 and 2 returned by selectName follow this order, and user_id is the JSON name
   * of userId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("number", "user_id", "history")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "number")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "history")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("OtherUserCommentListRequest").append(')') }

  override fun fromJson(reader: JsonReader): OtherUserCommentListRequest {
    var number: Int? = null
    var userId: String? = null
    var history: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          number = intAdapter.fromJson(reader)
          // An explicit JSON null is rejected here. A key that never appears is caught after the
          // loop by missingProperty.
          if (number == null) {
              throw Util.unexpectedNull("number", "number", reader)
          }
        }
        1 -> {
          userId = stringAdapter.fromJson(reader)
          if (userId == null) {
              throw Util.unexpectedNull("userId", "user_id", reader)
          }
        }
        2 -> {
          // There is no null check here, so a JSON null or a missing key both leave history null.
          // A repeated key overwrites the earlier value.
          history = nullableListOfStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    return OtherUserCommentListRequest(
      number = number ?: throw Util.missingProperty("number", "number", reader),
      userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
      history = history
    )
  }

  override fun toJson(writer: JsonWriter, value_: OtherUserCommentListRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("number")
    intAdapter.toJson(writer, value_.number)
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.userId)
    // Whether a null history is actually emitted depends on the writer's serializeNulls setting.
    writer.name("history")
    nullableListOfStringAdapter.toJson(writer, value_.history)
    writer.endObject()
  }
}
