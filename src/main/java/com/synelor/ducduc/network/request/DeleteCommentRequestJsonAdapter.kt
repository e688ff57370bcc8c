/*
 * Converts DeleteCommentRequest to and from a JSON object whose single required key is uid, a
 * non-null String. fromJson skips unknown keys and rejects a JSON null for uid as soon as it is
 * read. It rejects a missing uid after the object ends. toJson writes uid and closes the object.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeleteCommentRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeleteCommentRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "uid")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DeleteCommentRequest")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): DeleteCommentRequest {
        var uid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                    0 -> {
            // A repeated uid key overwrites the earlier value, so only the last one is used.
            uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
                    reader)
            }
            -1 -> {
                reader.skipName()
            reader.skipValue()
            }
        }
        }
        reader.endObject()
        // uid can still be null here only when the key never appeared, since a null value has
        // already thrown.
        return DeleteCommentRequest(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeleteCommentRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")

        stringAdapter.toJson(writer, value_.uid)

        writer.endObject()
    }
}
