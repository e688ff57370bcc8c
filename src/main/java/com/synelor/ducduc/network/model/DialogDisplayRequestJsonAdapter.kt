/*
 * Converts DialogDisplayRequest to and from a JSON object with one required string key, "code".
 * fromJson skips any other key and throws if "code" is null or missing. toJson writes only that
 * key and refuses a null request.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DialogDisplayRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DialogDisplayRequest>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "code",
        )

    /**
     * The String adapter returns null for a JSON null, and fromJson rejects that.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "code",
        )

    override fun toString(): String =
        buildString(42) {
            append("GeneratedJsonAdapter(")
            append("DialogDisplayRequest")
            append(')')
        }

    override fun fromJson(reader: JsonReader): DialogDisplayRequest {
        // Stays null until "code" is read; if the key repeats, the last value wins.
        var code: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (
                reader.selectName(options)
            ) {
                -1 -> {
                    reader.skipName()

                    reader.skipValue()
                }

                0 -> {
                    // An explicit null fails here with a JsonDataException carrying the reader
                    // path.
                    code =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "code",
                                "code",
                                reader,
                            )
                }
            }
        }

        reader.endObject()

        // An object without "code", such as {}, reaches this point with code null and throws a
        // missing-property error.
        return DialogDisplayRequest(
            code =
                code
                    ?: throw Util.missingProperty(
                        "code",
                        "code",
                        reader,
                    ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: DialogDisplayRequest?,
    ) {
        // A null request is refused; callers that need null must use nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()

        writer.name("code")

        stringAdapter.toJson(
            writer,
            value.code,
        )

        writer.endObject()
    }
}
