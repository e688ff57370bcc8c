/*
 * Reads and writes MessageCollectPost as a JSON object with the single key post, handing the value
 * to a PostModel adapter from the Moshi instance. fromJson accepts a missing key, an explicit null
 * and unknown keys, so any JSON object yields a model, with post left null when absent. toJson
 * always writes the post key.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@OptIn(ExperimentalStdlibApi::class)
class MessageCollectPostJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MessageCollectPost>() {

    private val options: JsonReader.Options = JsonReader.Options.of("post")

    private val nullablePostModelAdapter: JsonAdapter<PostModel?> =
        moshi.adapter(PostModel::class.java, emptySet(), "post")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("MessageCollectPost").append(')')
    }

    override fun fromJson(reader: JsonReader): MessageCollectPost {
        var post: PostModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    post = nullablePostModelAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, nested or not, so extra keys in the
                    // payload do not stop reading.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MessageCollectPost(
            post = post,
        )
    }

    /**
     * Throws on a null model instead of writing null; wrap this adapter with nullSafe for that.
     */
    override fun toJson(writer: JsonWriter, value_: MessageCollectPost?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("post")
        nullablePostModelAdapter.toJson(writer, value_.post)
        writer.endObject()
    }
}
