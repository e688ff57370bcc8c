/*
 * Reads and writes ImageMeta as a JSON object with format, width and height, using a String
 * adapter and a Float adapter fetched from Moshi once at construction. Every field is nullable
 * with no default, so the constructor is always called directly, and a missing key simply stays
 * null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ImageMetaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ImageMeta>() {
    /**
     * Positions 0 to 2 match the when branches in fromJson; unknown names return -1 and are
     * skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("format", "width",
            "height")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "format")

    /**
     * Uses the boxed Float type so a JSON null reads as null; width and height share this adapter.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
            emptySet(), "width")

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("ImageMeta").append(')')
    }

    /**
     * A key that repeats is read each time, so its last value wins.
     */
    override fun fromJson(reader: JsonReader): ImageMeta {
        var format: String? = null
        var width: Float? = null
        var height: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> format = nullableStringAdapter.fromJson(reader)
                1 -> width = nullableFloatAdapter.fromJson(reader)
                2 -> height = nullableFloatAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ImageMeta(
            format = format,
            width = width,
            height = height
        )
    }

    /**
     * Throws on a null ImageMeta, so wrap the adapter with nullSafe() for nullable use. All three
     * names are written in a fixed order.
     */
    override fun toJson(writer: JsonWriter, value: ImageMeta?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("format")
        nullableStringAdapter.toJson(writer, value.format)
        writer.name("width")
        nullableFloatAdapter.toJson(writer, value.width)
        writer.name("height")
        nullableFloatAdapter.toJson(writer, value.height)
        writer.endObject()
    }
}
