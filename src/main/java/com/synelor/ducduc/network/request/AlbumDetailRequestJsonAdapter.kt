/*
 * Moshi adapter that maps AlbumDetailRequest to a JSON object holding one required "id" string and
 * back. While reading it skips unknown keys. It throws on a null id or when no id key appears.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlbumDetailRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlbumDetailRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    override fun toString(): String = "GeneratedJsonAdapter(AlbumDetailRequest)"

    override fun fromJson(reader: JsonReader): AlbumDetailRequest {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null id throws here; if the key appears more than once, the last value wins.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Constructs only after endObject, so a missing "id" is reported once the whole object has
        // been consumed.
        return AlbumDetailRequest(
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AlbumDetailRequest?) {
        // Nullable input is allowed by the signature, but a null value always throws.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
