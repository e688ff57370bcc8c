/*
 * Converts MessageLikePost to and from a JSON object with the keys post, entry_point_post and
 * type. fromJson reads the object's names once and matches each one against the options table by
 * index. It then hands the value to the PostModel or String adapter that was taken from the Moshi
 * instance at construction. toJson writes the same three keys in a fixed order through those same
 * adapters.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class MessageLikePostJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MessageLikePost>() {
  /**
   * The index order here is the contract for the when branches in fromJson: 0 is post, 1 is
   * entry_point_post and 2 is type.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("post",
      "entry_point_post", "type")

  private val nullablePostModelAdapter: JsonAdapter<PostModel?> =
      moshi.adapter(PostModel::class.java, emptySet(), "post")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("MessageLikePost").append(')') }

  public override fun fromJson(reader: JsonReader): MessageLikePost {
    var post: PostModel? = null
    var entryPointPost: PostModel? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and a key missing from the input leaves its
      // field null, which the model accepts.
      when (reader.selectName(options)) {
        0 -> post = nullablePostModelAdapter.fromJson(reader)
        1 -> entryPointPost = nullablePostModelAdapter.fromJson(reader)
        2 -> type = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MessageLikePost(
        post = post,
        entryPointPost = entryPointPost,
        type = type,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: MessageLikePost?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("post")
    nullablePostModelAdapter.toJson(writer, value_.post)
    writer.name("entry_point_post")
    nullablePostModelAdapter.toJson(writer, value_.entryPointPost)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
