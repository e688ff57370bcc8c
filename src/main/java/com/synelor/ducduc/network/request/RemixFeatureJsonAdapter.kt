/*
 * Converts RemixFeature to and from a one-key JSON object. Reading matches each name against a
 * one-entry option table, keeps the value in a nullable local, and builds the data class only
 * after the object closes. Writing emits that same key. Both directions pass the string itself to
 * a String adapter taken from Moshi at construction.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemixFeatureJsonAdapter(moshi: Moshi) : JsonAdapter<RemixFeature>() {
    /**
     * For a known key, selectName returns only 0, which is this table's single entry; for any
     * other name it returns -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("generate_mode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "generateMode")

    override fun toString(): String {
        return buildString(34) { append("GeneratedJsonAdapter(RemixFeature)") }
    }

    override fun fromJson(reader: JsonReader): RemixFeature {
        var generateMode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null under generate_mode fails here instead of leaving the field unset.
                0 -> generateMode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("generateMode", "generate_mode", reader)
                -1 -> {
                    // Unknown keys are dropped with their whole values, so extra fields don't stop
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // Reached when the key never appears, e.g. for {} or {"other":1}.
        if (generateMode == null) throw Util.missingProperty("generateMode", "generate_mode", reader)
        return RemixFeature(generateMode)
    }

    override fun toJson(writer: JsonWriter, value: RemixFeature?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("generate_mode")
        stringAdapter.toJson(writer, value.generateMode)
        writer.endObject()
    }
}
