/*
 * Reads and writes LikeCommentContent as a JSON object with update and comment, passing each value
 * to the PostModel or CommentModel adapter fetched from Moshi at construction. Both fields are
 * nullable with no defaults, so the constructor is called directly and a missing key yields null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class LikeCommentContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LikeCommentContent>() {
    /**
     * Index 0 is update and 1 is comment, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("update", "comment")

    private val nullablePostModelAdapter: JsonAdapter<PostModel?> =
            moshi.adapter(PostModel::class.java, emptySet(), "update")

    private val nullableCommentModelAdapter: JsonAdapter<CommentModel?> =
            moshi.adapter(CommentModel::class.java, emptySet(), "comment")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("LikeCommentContent").append(')')
    }

    /**
     * Unknown keys are skipped, and a repeated key is parsed again with its last value kept.
     */
    override fun fromJson(reader: JsonReader): LikeCommentContent {
        var update: PostModel? = null
        var comment: CommentModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> update = nullablePostModelAdapter.fromJson(reader)
                1 -> comment = nullableCommentModelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LikeCommentContent(
            update = update,
            comment = comment
        )
    }

    /**
     * Throws on a null value. Emits update and then comment, leaving it to the writer how a null
     * in either is handled.
     */
    override fun toJson(writer: JsonWriter, value: LikeCommentContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("update")
        nullablePostModelAdapter.toJson(writer, value.update)
        writer.name("comment")
        nullableCommentModelAdapter.toJson(writer, value.comment)
        writer.endObject()
    }
}
