/*
 * Maps GenerateMode to and from a JSON object with "default_option" and "options", where list
 * elements go through Moshi's adapter for GenerateOption. Both properties are required, and
 * parsing separates two failures. An explicit JSON null throws as soon as it is read, while a key
 * that never appears throws after the object is closed. Unknown keys are skipped.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GenerateModeJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenerateMode>() {
    private val options: JsonReader.Options = JsonReader.Options.of("default_option", "options")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "defaultOption")

    private val listOfGenerateOptionAdapter: JsonAdapter<List<GenerateOption>> = moshi.adapter(Types.newParameterizedType(List::class.java, GenerateOption::class.java), emptySet(), "options")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("GenerateMode").append(')')
    }

    override fun fromJson(reader: JsonReader): GenerateMode {
        // These locals can only still be null at the end when their key was absent, since a null
        // value throws at once.
        var defaultOption: String? = null
        var options: List<GenerateOption>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> defaultOption = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("defaultOption", "default_option", reader)
                1 -> options = this.listOfGenerateOptionAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("options_", "options", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"default_option":"a"} fails here because options was never read, while an
        // empty array for options is accepted.
        return GenerateMode(
                defaultOption = defaultOption ?: throw Util.missingProperty("defaultOption", "default_option", reader),
                options = options ?: throw Util.missingProperty("options_", "options", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: GenerateMode?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("default_option")
        this.stringAdapter.toJson(writer, value_.defaultOption)
        writer.name("options")
        this.listOfGenerateOptionAdapter.toJson(writer, value_.options)
        writer.endObject()
    }
}
