/*
 * Converts TemplateElementAndPostRequest to and from a JSON object with the keys number,
 * template_id and history. Three delegate adapters, taken from the Moshi instance at construction,
 * handle the values. fromJson matches keys against a prebuilt options table and collects values in
 * locals. It builds the request only after the object closes, so number and template_id must both
 * appear with non-null values. toJson writes all three keys in a fixed order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TemplateElementAndPostRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TemplateElementAndPostRequest>() {
    /**
     * The order here sets the indexes selectName returns: 0 for number, 1 for template_id, 2 for
     * history, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("number", "template_id",
        "history")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "number")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "templateId")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "history")

    /**
     * Capacity 51 fits the result exactly: 21 characters of prefix, 29 for the class name and one
     * closing parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("TemplateElementAndPostRequest").append(')') }

    override fun fromJson(reader: JsonReader): TemplateElementAndPostRequest {
        var number: Int? = null
        var templateId: String? = null
        var history: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for number or template_id fails at once, while a repeated key just
                // overwrites the earlier value.
                0 -> number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number",
                    "number", reader)
                1 -> templateId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "templateId", "template_id", reader)
                2 -> history = nullableListOfStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, which fails here for number and
        // template_id but simply leaves history null.
        return TemplateElementAndPostRequest(
            number = number ?: throw Util.missingProperty("number", "number", reader),
            templateId = templateId ?: throw Util.missingProperty("templateId", "template_id",
                reader),
            history = history
        )
    }

    override fun toJson(writer: JsonWriter, value_: TemplateElementAndPostRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("number")
        intAdapter.toJson(writer, value_.number)
        writer.name("template_id")
        stringAdapter.toJson(writer, value_.templateId)
        writer.name("history")
        nullableListOfStringAdapter.toJson(writer, value_.history)
        writer.endObject()
    }
}
