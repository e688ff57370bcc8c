/*
 * Reads and writes CollectUpdateContent as a JSON object whose single key "post" maps to its
 * update field, leaving the post itself to Moshi's PostModel adapter.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CollectUpdateContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollectUpdateContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("post")

    private val nullablePostModelAdapter: JsonAdapter<PostModel?> = moshi.adapter(
        PostModel::class.java, emptySet(), "update")

    /**
     * Capacity 42 equals the output length: 21 for the prefix, 20 for the class name and 1 for the
     * final parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CollectUpdateContent").append(')')
    }

    override fun fromJson(reader: JsonReader): CollectUpdateContent {
        reader.beginObject()
        var update: PostModel? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null or missing "post" yields a CollectUpdateContent with null update; an
                // empty object {} parses the same way.
                0 -> update = nullablePostModelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CollectUpdateContent(
                update = update
        )
    }

    /**
     * Writes the value under the JSON name "post", not under the Kotlin property name update.
     */
    override fun toJson(writer: JsonWriter, value: CollectUpdateContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("post")
        nullablePostModelAdapter.toJson(writer, value.update)
        writer.endObject()
    }
}
