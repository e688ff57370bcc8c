/*
 * Converts CommentUpdateContent to and from a JSON object with the keys "update" and "comment",
 * delegating each value to the Moshi adapter for PostModel or CommentModel. Both fields are
 * optional, so fromJson never reports a missing or null property: an absent key or a JSON null
 * simply leaves that field null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class CommentUpdateContentJsonAdapter(moshi: Moshi) :
        JsonAdapter<CommentUpdateContent>() {

  private val options: JsonReader.Options = JsonReader.Options.of("update", "comment")

  private val nullablePostModelAdapter: JsonAdapter<PostModel?> =
      moshi.adapter(PostModel::class.java, emptySet(), "update")

  private val nullableCommentModelAdapter: JsonAdapter<CommentModel?> =
      moshi.adapter(CommentModel::class.java, emptySet(), "comment")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CommentUpdateContent").append(')')
  }

  override fun fromJson(reader: JsonReader): CommentUpdateContent {
    var update: PostModel? = null
    var comment: CommentModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for "update", 1 for "comment" and -1 for any other key, whose name and
      // value are then skipped; a repeated key keeps its last value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> update = nullablePostModelAdapter.fromJson(reader)
        1 -> comment = nullableCommentModelAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return CommentUpdateContent(
        update = update,
        comment = comment
    )
  }

  override fun toJson(writer: JsonWriter, value_: CommentUpdateContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both names are written in this order on every call, and a null field goes out through
        // its nullable adapter as a JSON null.
        writer.beginObject()
        writer.name("update")
        nullablePostModelAdapter.toJson(writer, value_.update)
        writer.name("comment")
        nullableCommentModelAdapter.toJson(writer, value_.comment)
        writer.endObject()
    }
}
