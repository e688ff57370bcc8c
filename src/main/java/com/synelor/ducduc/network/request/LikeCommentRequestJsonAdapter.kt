/*
 * Reads and writes a LikeCommentRequest as a JSON object with comment_id and like, using a String
 * adapter and a Boolean adapter obtained from Moshi. Both fields are required: fromJson throws if
 * either key is missing or null, and it skips unknown keys and accepts the keys in any order.
 * toJson writes comment_id before like.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LikeCommentRequestJsonAdapter(moshi: Moshi) : JsonAdapter<LikeCommentRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("comment_id", "like")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "commentId")

  /**
   * In Kotlin, Boolean::class.java is the primitive boolean type, unlike the
   * Boolean::class.javaObjectType used elsewhere for nullable flags.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "like")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("LikeCommentRequest").append(')') }

  public override fun fromJson(reader: JsonReader): LikeCommentRequest {
    var commentId: String? = null
    var like: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // commentId was not null.
          commentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commentId",
              "comment_id", reader)
        }
        // Duplicate keys are not rejected; a later like value overwrites an earlier one.
        1 -> {
          // like was not null.
          like = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("like", "like", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both presence checks run only here, after endObject, so a missing key is reported once
    // parsing of the object has finished.
    return LikeCommentRequest(
        commentId = commentId ?: throw Util.missingProperty("commentId", "comment_id", reader),
        like = like ?: throw Util.missingProperty("like", "like", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: LikeCommentRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("comment_id")
    stringAdapter.toJson(writer, value_.commentId)
    writer.name("like")
    booleanAdapter.toJson(writer, value_.like)
    writer.endObject()
  }
}
