/*
 * Converts AlbumArtworksRequest to and from a JSON object with a single required "id" string.
 * Reading keeps only that key and skips any other name and its value. It throws if "id" is null or
 * never appears. Writing emits just that one key.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlbumArtworksRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlbumArtworksRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    override fun toString(): String = "GeneratedJsonAdapter(AlbumArtworksRequest)"

    override fun fromJson(reader: JsonReader): AlbumArtworksRequest {
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once with unexpectedNull; a later duplicate "id"
                // replaces the earlier value.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No default exists, so a missing "id" throws missingProperty instead of producing an
        // object.
        return AlbumArtworksRequest(
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: AlbumArtworksRequest?) {
        // Throws rather than writing a null object.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
