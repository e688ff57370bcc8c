/*
 * Maps Prompt to and from a JSON object with Moshi. Every property is nullable and has no default,
 * so fromJson leaves missing names as null and calls the constructor directly, without a bitmask
 * or reflection. toJson writes en, ui and sort in that order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

public class PromptJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Prompt>() {
    private val options: JsonReader.Options = JsonReader.Options.of("en", "ui", "sort")

    /**
     * One nullable String adapter serves both en and ui.
     */
    private val nullableStringAdapter: JsonAdapter<kotlin.String?> = moshi.adapter(kotlin.String::class.java, emptySet(),
            "en")

    private val nullableIntAdapter: JsonAdapter<kotlin.Int?> = moshi.adapter(kotlin.Int::class.java,
            emptySet(), "sort")

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("Prompt").append(')')
    }

    override fun fromJson(reader: JsonReader): Prompt {
        var en: kotlin.String? = null
        var ui: kotlin.String? = null
        var sort: kotlin.Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The index follows the options order; -1 marks an unknown name, whose name and value
            // are both skipped, and a repeated name keeps its last value.
            when (reader.selectName(options)) {
                0 -> en = nullableStringAdapter.fromJson(reader)
                1 -> ui = nullableStringAdapter.fromJson(reader)
                2 -> sort = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Prompt(
            en = en,
            ui = ui,
            sort = sort
        )
    }

    override fun toJson(writer: JsonWriter, value_: Prompt?) {
        // Null input throws; callers wanting null output must use nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("en")
        nullableStringAdapter.toJson(writer, value_.en)
        writer.name("ui")
        nullableStringAdapter.toJson(writer, value_.ui)
        writer.name("sort")
        nullableIntAdapter.toJson(writer, value_.sort)
        writer.endObject()
    }
}
