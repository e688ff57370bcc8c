/*
 * Reads and writes TemplateTypeData as a JSON object whose only recognized key is "items", a list
 * of TemplateGroup handled by a Moshi list adapter built once in the constructor. fromJson skips
 * every other key, and toJson writes back just that one key.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TemplateTypeDataJsonAdapter(moshi: Moshi) : JsonAdapter<TemplateTypeData>() {
    companion object {
        private val STRING_OPTIONS = JsonReader.Options.of("items")
    }

    private val stringAdapter: JsonAdapter<List<TemplateGroup>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TemplateGroup::class.java),
        emptySet(), "items"
    )

    override fun fromJson(reader: JsonReader): TemplateTypeData {
        var items: List<TemplateGroup>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(STRING_OPTIONS)) {
                // A present but JSON-null items value fails here with unexpectedNull, while an
                // absent key fails after the loop.
                0 -> items = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("items", "items", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key leaves items null, so this throws missingProperty; a repeated key keeps
        // the last value read.
        return TemplateTypeData(items ?: throw Util.missingProperty("items", "items", reader))
    }

    override fun toJson(writer: JsonWriter, value: TemplateTypeData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("items")
        stringAdapter.toJson(writer, value.items)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(" + "TemplateTypeData" + ")"
}
