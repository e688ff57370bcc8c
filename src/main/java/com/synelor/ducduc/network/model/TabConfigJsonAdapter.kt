/*
 * Converts TabConfig to and from a JSON object with one required string key, selected_color.
 * fromJson scans the whole object, keeps the last selected_color value and skips every other key.
 * It fails if that key never appeared, and toJson always writes exactly that one key.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/* Generated code. Do not modify. */
public class TabConfigJsonAdapter(moshi: Moshi) : JsonAdapter<TabConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("selected_color")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "selectedColor")

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("TabConfig").append(')') }

    override fun fromJson(reader: JsonReader): TabConfig {
        var selectedColor: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws immediately, because the property is non-null, rather
                // than waiting until the object is finished.
                0 -> selectedColor = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("selectedColor", "selected_color", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TabConfig(
            selectedColor = selectedColor ?: throw Util.missingProperty("selectedColor", "selected_color", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: TabConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("selected_color")
        stringAdapter.toJson(writer, value_.selectedColor)
        writer.endObject()
    }
}
