/*
 * Converts UserAvatarFrame to and from a JSON object whose only recognised key is path, skipping
 * every other key.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserAvatarFrameJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserAvatarFrame>() {
    private val options: JsonReader.Options = JsonReader.Options.of("path")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "path")

    override fun toString(): String {
        // Capacity 37 is the length of GeneratedJsonAdapter(UserAvatarFrame): 21 + 15 + 1.
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("UserAvatarFrame").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): UserAvatarFrame {
        var path: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A missing path key and an explicit null both leave path null, so the two inputs
                // produce equal models.
                0 -> path = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return UserAvatarFrame(
            path = path
        )
    }

    /**
     * A null model throws instead of being written as JSON null; wrap the adapter with nullSafe()
     * to get null output.
     */
    override fun toJson(writer: JsonWriter, value_: UserAvatarFrame?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("path")
        nullableStringAdapter.toJson(writer, value_.path)
        writer.endObject()
    }
}
