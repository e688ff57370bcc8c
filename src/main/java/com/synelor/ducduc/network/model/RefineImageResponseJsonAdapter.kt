/*
 * Converts RefineImageResponse to and from a JSON object holding one image key through Moshi;
 * fromJson scans the object for that key and skips all others, and toJson writes it back.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RefineImageResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RefineImageResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("image")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "image")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("RefineImageResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): RefineImageResponse {
        reader.beginObject()
        var image: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for image fails immediately, and a repeated image key keeps the
                    // last value.
                    image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
                        "image", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object with no image key, including {}, fails here with missingProperty after the
        // object has been fully consumed.
        return RefineImageResponse(
            image = image ?: throw Util.missingProperty("image", "image", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RefineImageResponse?) {
        // Null input is rejected instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image")
        stringAdapter.toJson(writer, value_.image)
        writer.endObject()
    }
}
