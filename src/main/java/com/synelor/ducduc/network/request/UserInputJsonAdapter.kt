/*
 * Converts UserInput to and from a JSON object whose only key is image, using one non-null string
 * adapter. Unknown keys are skipped, and when reading, image must be present and non-null.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserInputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserInput>() {
    private val options: JsonReader.Options = JsonReader.Options.of("image")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "image")

    /**
     * Capacity 31 is the exact length: 21 prefix characters, 9 for UserInput and one parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("UserInput").append(')') }

    override fun fromJson(reader: JsonReader): UserInput {
        var image: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null fails here, while a repeated image key keeps the last value.
                0 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
                    "image", reader)
            }
        }
        reader.endObject()
        // An object without an image key fails here instead of producing a request.
        return UserInput(
            image = image ?: throw Util.missingProperty("image", "image", reader)
        )
    }

    /**
     * Null is rejected outright; callers that need null output wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: UserInput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image")
        stringAdapter.toJson(writer, value_.image)
        writer.endObject()
    }
}
