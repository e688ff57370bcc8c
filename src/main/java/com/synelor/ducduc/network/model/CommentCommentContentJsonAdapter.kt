/*
 * Reads and writes CommentCommentContent as a JSON object with Moshi, handing each field to the
 * delegate adapter for its type. fromJson walks the object's names once, matching them by index
 * against options, and builds the result only after endObject, so keys may come in any order and
 * absent keys stay null. toJson passes every field, null or not, to its adapter in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CommentCommentContentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommentCommentContent>() {
  /**
   * The index of each name here is what selectName returns, so this order must match the when
   * branches in fromJson: 0 update, 1 comment, 2 refer_comment.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("update", "comment", "refer_comment")

  private val nullablePostModelAdapter: JsonAdapter<PostModel?> = moshi.adapter(PostModel::class.java,
      emptySet(), "update")

  private val nullableCommentModelAdapter: JsonAdapter<CommentModel?> =
      moshi.adapter(CommentModel::class.java, emptySet(), "comment")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CommentCommentContent").append(')') }

  override fun fromJson(reader: JsonReader): CommentCommentContent {
    var update: PostModel? = null
    var comment: CommentModel? = null
    var referComment: CommentModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> update = nullablePostModelAdapter.fromJson(reader)
        1 -> comment = nullableCommentModelAdapter.fromJson(reader)
        // comment and refer_comment share one adapter, since both hold a CommentModel.
        2 -> referComment = nullableCommentModelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CommentCommentContent(
        update = update,
        comment = comment,
        referComment = referComment,
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommentCommentContent?) {
    // A null top-level value is rejected; writing a nullable value needs the nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("update")
    nullablePostModelAdapter.toJson(writer, value_.update)
    writer.name("comment")
    nullableCommentModelAdapter.toJson(writer, value_.comment)
    writer.name("refer_comment")
    nullableCommentModelAdapter.toJson(writer, value_.referComment)
    writer.endObject()
  }
}
