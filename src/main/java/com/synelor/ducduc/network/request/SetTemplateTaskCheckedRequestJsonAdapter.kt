/*
 * Reads and writes SetTemplateTaskCheckedRequest as a JSON object whose only key is uid, which
 * must be a present, non-null string.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SetTemplateTaskCheckedRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SetTemplateTaskCheckedRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "uid")

    override fun toString(): String = "GeneratedJsonAdapter(SetTemplateTaskCheckedRequest)"

    override fun fromJson(reader: JsonReader): SetTemplateTaskCheckedRequest? {
        // Stays null until uid is read, so an object without uid fails with missingProperty after
        // endObject. Unknown keys are skipped, and a repeated uid keeps the last value.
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
                    // An explicit JSON null is rejected here, before the check for a missing key.
                    uid = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("uid", "uid", reader)
                }
            }
        }
        reader.endObject()
        return SetTemplateTaskCheckedRequest(
            uid = uid ?: throw Util.missingProperty("uid", "uid", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SetTemplateTaskCheckedRequest?) {
        // A null request is refused; callers that need null output must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        this.stringAdapter.toJson(writer, value_.uid)
        writer.endObject()
    }
}
