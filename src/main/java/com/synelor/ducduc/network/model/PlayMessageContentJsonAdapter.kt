/*
 * Reads and writes PlayMessageContent as a JSON object with three optional keys: update, images
 * and title. Each key is handed to a nullable Moshi adapter for its type. fromJson walks the
 * object key by key, matching names against the shared options table, and builds the content once
 * the object closes. toJson writes all three keys in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PlayMessageContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayMessageContent>() {
    /**
     * selectName returns 0, 1 or 2 in this order, and the when branches in fromJson depend on it,
     * so the names and the branches must be reordered together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("update", "images", "title")

    private val nullablePostModelAdapter: JsonAdapter<PostModel?> =
        moshi.adapter(PostModel::class.java, emptySet(), "update")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "images")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String = "GeneratedJsonAdapter(${PlayMessageContent::class.java.simpleName})"

    override fun fromJson(reader: JsonReader): PlayMessageContent {
        // Each property starts as null, so a key that never appears leaves that property null, and
        // a repeated key keeps the last value read.
        var update: PostModel? = null
        var images: List<String>? = null
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Any name outside options yields -1, and that branch must skip both the name and its
            // value so the reader stays aligned on the next key.
            when (reader.selectName(options)) {
                0 -> update = nullablePostModelAdapter.fromJson(reader)
                1 -> images = nullableListOfStringAdapter.fromJson(reader)
                2 -> title = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlayMessageContent(
            update = update,
            images = images,
            title = title
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayMessageContent?) {
        if(value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null, so the output always has update,
        // images and title in that order.
        writer.beginObject()
        writer.name("update")
        nullablePostModelAdapter.toJson(writer, value_.update)
        writer.name("images")
        nullableListOfStringAdapter.toJson(writer, value_.images)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
