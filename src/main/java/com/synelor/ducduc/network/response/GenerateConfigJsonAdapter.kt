/*
 * Reads and writes GenerateConfig as a JSON object with the keys "reference", "style" and
 * "background", all handled by one shared nullable string adapter. Parsing never fails on a
 * missing or null key, because the matching property simply stays null. Unknown keys are skipped,
 * and writing emits all three keys in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GenerateConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenerateConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("reference", "style", "background")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "reference")

    /**
     * Capacity 36 is the exact length: 21 characters of prefix, 14 of the class name and one
     * closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("GenerateConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): GenerateConfig {
        var reference: String? = null
        var style: String? = null
        var background: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes follow the order of the options list, and a key seen twice keeps its last
            // value.
            when (reader.selectName(this.options)) {
                0 -> reference = this.nullableStringAdapter.fromJson(reader)
                1 -> style = this.nullableStringAdapter.fromJson(reader)
                2 -> background = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GenerateConfig(
                reference = reference,
                style = style,
                background = background,
        )
    }

    override fun toJson(writer: JsonWriter, value_: GenerateConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // A null property still gets its key written here; whether it appears as null or is
        // dropped depends on the writer's serializeNulls setting.
        writer.name("reference")
        this.nullableStringAdapter.toJson(writer, value_.reference)
        writer.name("style")
        this.nullableStringAdapter.toJson(writer, value_.style)
        writer.name("background")
        this.nullableStringAdapter.toJson(writer, value_.background)
        writer.endObject()
    }
}
