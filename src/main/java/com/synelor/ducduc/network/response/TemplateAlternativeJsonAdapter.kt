/*
 * Converts TemplateAlternative to and from JSON by hand. fromJson walks the object's keys and
 * fills a nullable local for each one it recognises. It builds the value only after endObject, so
 * both fields are checked once the whole object has been read. toJson writes the two fields in a
 * fixed order through the one shared String adapter.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TemplateAlternativeJsonAdapter(moshi: Moshi) : JsonAdapter<TemplateAlternative>() {
    private val options = JsonReader.Options.of("type", "placeholder")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    override fun fromJson(reader: JsonReader): TemplateAlternative {
        var type: String? = null
        var placeholder: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index into options: 0 for type, 1 for placeholder, or -1 for
            // any other key. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> placeholder = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("placeholder", "placeholder", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit JSON null fails at once above, while an absent key fails here, so
        // {"type":"a"} throws missingProperty for placeholder.
        return TemplateAlternative(
            type ?: throw Util.missingProperty("type", "type", reader),
            placeholder ?: throw Util.missingProperty("placeholder", "placeholder", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TemplateAlternative?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)

        writer.name("placeholder")
        stringAdapter.toJson(writer, value.placeholder)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TemplateAlternative)"
}
