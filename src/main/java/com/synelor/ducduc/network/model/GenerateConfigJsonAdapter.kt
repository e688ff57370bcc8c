/*
 * Converts GenerateConfig to and from a JSON object with Moshi. All three fields go through a
 * single shared nullable String adapter. Reading matches keys against a fixed options table and
 * skips any other key. Writing emits all three names in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GenerateConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenerateConfig>() {
    /**
     * The index order here must match the when branches in fromJson: 0 is reference, 1 is style
     * and 2 is background.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "reference",
            "style",
            "background",
        )

    /**
     * One nullable String adapter serves all three fields because they share the same type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "reference",
        )

    override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(").append("GenerateConfig").append(')') }

    override fun fromJson(reader: JsonReader): GenerateConfig {
        // Locals start as null, so a key missing from the JSON leaves that property null.
        var reference: String? = null
        var style: String? = null
        var background: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched name in options, or -1 for any other
            // key.
            when (reader.selectName(options)) {
                0 -> {
                    reference = nullableStringAdapter.fromJson(reader)
                }

                1 -> {
                    style = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    background = nullableStringAdapter.fromJson(reader)
                }

                -1 -> {
                    // An unknown key's name and value are both consumed so the loop can move on;
                    // for example, {"x":1,"style":"a"} yields style "a".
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

    override fun toJson(
        writer: JsonWriter,
        value_: GenerateConfig?,
    ) {
        // A null config is rejected here; callers who need null written must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reference")
        nullableStringAdapter.toJson(
            writer,
            value_.reference,
        )
        writer.name("style")
        nullableStringAdapter.toJson(
            writer,
            value_.style,
        )
        writer.name("background")
        nullableStringAdapter.toJson(
            writer,
            value_.background,
        )
        writer.endObject()
    }
}
