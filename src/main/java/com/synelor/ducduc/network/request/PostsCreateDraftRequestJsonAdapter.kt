/*
 * Moshi adapter that maps PostsCreateDraftRequest to a JSON object holding a single kind string.
 * Because kind has no default, fromJson needs no mask and no reflective constructor. It scans the
 * keys, skips any it does not know and calls the constructor directly. toJson writes the one key
 * and refuses a null value.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PostsCreateDraftRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostsCreateDraftRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("kind")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "kind")

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("PostsCreateDraftRequest").append(')')
        }

    override fun fromJson(reader: JsonReader): PostsCreateDraftRequest {
        var kind: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated kind key overwrites the earlier value; a JSON null throws at once.
                0 -> {
                    // kind
                    kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind",
                            reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Runs after the whole object is consumed, so an absent kind, as in {}, throws
        // missingProperty here.
        return PostsCreateDraftRequest(
            kind = kind ?: throw Util.missingProperty("kind", "kind", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PostsCreateDraftRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("kind")
        stringAdapter.toJson(writer, value_.kind)
        writer.endObject()
    }
}
