/*
 * Converts RemixUpdateContent to and from JSON through Moshi, reading the update and remix_update
 * keys in any order with one nullable PostModel adapter and skipping any other key.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RemixUpdateContentJsonAdapter(moshi: Moshi) : JsonAdapter<RemixUpdateContent>() {
    private val options: JsonReader.Options = JsonReader.Options.of("update", "remix_update")

    /**
     * One adapter serves both properties since they share the PostModel? type.
     */
    private val nullablePostModelAdapter: JsonAdapter<PostModel?> = moshi.adapter(PostModel::class.java,
            emptySet(), "update")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RemixUpdateContent").append(')')
    }

    override fun fromJson(reader: JsonReader): RemixUpdateContent {
        reader.beginObject()
        var update: PostModel? = null
        var remixUpdate: PostModel? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Neither key is required; a JSON null or an absent key leaves the property
                    // null, and a repeated key keeps the last value.
                    update = nullablePostModelAdapter.fromJson(reader)
                }
                1 -> {
                    remixUpdate = nullablePostModelAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With no required fields, even an empty object {} yields an instance with both properties
        // null.
        return RemixUpdateContent(
            update = update,
            remixUpdate = remixUpdate
        )
    }

    /**
     * Both keys are always named; whether null values appear in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RemixUpdateContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("update")
        nullablePostModelAdapter.toJson(writer, value_.update)
        writer.name("remix_update")
        nullablePostModelAdapter.toJson(writer, value_.remixUpdate)
        writer.endObject()
    }
}
