/*
 * Reads and writes InputConfig as a two-key JSON object through Moshi. The list goes to an adapter
 * built for List<Alternative> and the flag goes to a boolean adapter. Both keys are required.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Translates json to model
 *
 */
@Suppress("Unused")
class InputConfigJsonAdapter(moshi: Moshi) : JsonAdapter<InputConfig>() {
    private val options = JsonReader.Options.of(*arrayOf("alternatives", "optional"))
    /**
     * The parameterized type keeps the element type, so Moshi decodes each list element as an
     * Alternative.
     */
    private val listOfAlternativeAdapter =
        moshi.adapter<List<Alternative>>(Types.newParameterizedType(List::class.java,
            Alternative::class.java),
            emptySet(),
            "alternatives")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "optional")

    override fun toString(): String {
        return "GeneratedJsonAdapter(InputConfig)"
    }

    override fun fromJson(reader: JsonReader): InputConfig {
        reader.beginObject()
        var alternatives: List<Alternative>? = null
        var optional: Boolean? = null
        while (reader.hasNext()) {
            // Index 0 is alternatives and 1 is optional, matching options; a key seen twice keeps
            // its last value.
            when (reader.selectName(options)) {
                0 -> {
                    alternatives = listOfAlternativeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("alternatives", "alternatives", reader)
                }
                1 -> {
                    optional = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("optional", "optional", reader)
                }
                -1 -> {
                    // Skipping both the name and the value leaves the reader on the next key, so
                    // extra fields are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object such as {"optional": true} reaches this point with a null list and fails with
        // a missing-property error; an empty array is accepted as an empty list.
        return InputConfig(alternatives
            ?: throw Util.missingProperty("alternatives", "alternatives", reader),
            optional ?: throw Util.missingProperty("optional", "optional", reader))
    }

    override fun toJson(writer: JsonWriter, value_: InputConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("alternatives")
        listOfAlternativeAdapter.toJson(writer, value_.alternatives)
        writer.name("optional")
        booleanAdapter.toJson(writer, value_.optional)
        writer.endObject()
    }
}
