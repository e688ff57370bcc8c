/*
 * Reads and writes GenerateOption as a JSON object with "code" and "label", using one non-null
 * string adapter for both. A null value throws while its key is being read. A missing key throws
 * only after endObject, and any other key is skipped along with its value.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GenerateOptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenerateOption>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "label")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * Capacity 36 is the exact length: 21 for the prefix, 14 for "GenerateOption" and one for the
     * parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("GenerateOption").append(')')
    }

    override fun fromJson(reader: JsonReader): GenerateOption {
        var code: String? = null
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> code = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> label = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("label", "label", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"code":"x","label":"y","extra":1} yields GenerateOption("x", "y"), while
        // {"code":"x"} throws here naming label.
        return GenerateOption(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                label = label ?: throw Util.missingProperty("label", "label", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: GenerateOption?) {
        // Passing null fails fast, so this adapter never writes a JSON null for the whole object.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        this.stringAdapter.toJson(writer, value_.code)
        writer.name("label")
        this.stringAdapter.toJson(writer, value_.label)
        writer.endObject()
    }
}
