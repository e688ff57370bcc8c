/*
 * Converts CardCover to and from JSON with Moshi. Every property is required and none has a
 * default, so fromJson needs no bit mask and no reflective constructor. It collects the three
 * values in local nullables and calls the constructor once the object closes. toJson writes image,
 * width and height in that order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CardCoverJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CardCover>() {

    private val options: JsonReader.Options = JsonReader.Options.of("image", "width", "height")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "image")

    /**
     * Shared by width and height, which both decode as primitive ints.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "width")

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("CardCover").append(')') }

    override fun fromJson(reader: JsonReader): CardCover {
        var image: String? = null
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for any of the three keys fails at once with unexpectedNull.
                0 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
                    "image", reader)
                1 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width",
                    "width", reader)
                2 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
                    "height", reader)
                else -> {
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in the order image, width, height, so the error names only the
        // first absent one.
        return CardCover(
            image = image ?: throw Util.missingProperty("image", "image", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CardCover?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("image")
        stringAdapter.toJson(writer, value_.image)
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.endObject()
    }
}
