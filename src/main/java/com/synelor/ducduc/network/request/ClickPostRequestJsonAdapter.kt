/*
 * Converts ClickPostRequest to and from JSON with Moshi, using one string adapter for its single
 * uid field.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ClickPostRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClickPostRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "uid")

    /**
     * Capacity 38 equals the length of GeneratedJsonAdapter(ClickPostRequest).
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ClickPostRequest").append(')')
    }

    /**
     * Unknown keys are skipped, and a repeated uid key keeps the last value; a JSON null uid
     * throws unexpectedNull at once, while a missing uid throws missingProperty after the object
     * closes.
     */
    override fun fromJson(reader: JsonReader): ClickPostRequest {
        var uid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    uid = stringAdapter.fromJson(reader)
                    if (uid == null) {
                        throw Util.unexpectedNull("uid", "uid", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ClickPostRequest(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ClickPostRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Emits only the uid key inside the object.
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.endObject()
    }
}
