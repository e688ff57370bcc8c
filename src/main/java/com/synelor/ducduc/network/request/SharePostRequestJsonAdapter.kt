/*
 * Reads and writes SharePostRequest as a JSON object whose single key uid holds a required,
 * non-null string.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SharePostRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SharePostRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "uid")

    override fun toString(): String = "GeneratedJsonAdapter(SharePostRequest)"

    override fun fromJson(reader: JsonReader): SharePostRequest? {
        // Stays null unless uid is read. Unknown keys are skipped, a repeated uid keeps the last
        // value, and an object without uid fails after endObject with missingProperty.
        var uid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for uid fails immediately with unexpectedNull.
                    uid = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("uid", "uid", reader)
                }
            }
        }
        reader.endObject()
        return SharePostRequest(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SharePostRequest?) {
        // Writing a null request throws; wrap the adapter in nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        this.stringAdapter.toJson(writer, value_.uid)
        writer.endObject()
    }
}
