/*
 * Reads and writes SavePostRequest as a JSON object holding a single required uid string. fromJson
 * collects the value while scanning keys and builds the request only after the whole object has
 * been consumed.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SavePostRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SavePostRequest>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("uid")

    /**
     * Non-null String delegate; null values are checked by the caller in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "uid",
        )

    /**
     * Unknown keys are skipped, and a repeated uid keeps the last value. A JSON null uid throws
     * unexpectedNull, and an absent uid throws missingProperty.
     */
    override fun fromJson(reader: JsonReader): SavePostRequest {
        var uid: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    uid =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "uid",
                                "uid",
                                reader,
                            )
                }
            }
        }
        reader.endObject()

        return SavePostRequest(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: SavePostRequest?,
    ) {
        // A null input throws rather than writing JSON null; wrap the adapter with nullSafe() to
        // allow nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SavePostRequest)"
}
