/*
 * Reads and writes ButtonConfig as a JSON object with four snake_case keys, all of them required.
 * fromJson matches each key against a precomputed options table and collects values into nullable
 * locals. It builds the object only after the whole object has been consumed. Two shared delegate
 * adapters do the element work, one for both string fields and one for both list fields. toJson
 * writes every key in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ButtonConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ButtonConfig>() {

    /**
     * The position of each name here is the index selectName returns, so the order must stay in
     * step with the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text_shadow_color", 
            "text_border_color", "border_color", "fill_color")

    /**
     * Used for both textShadowColor and textBorderColor; the trailing name only labels the adapter
     * lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "textShadowColor")

    /**
     * Used for both borderColor and fillColor, so a change to this adapter affects both lists.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "borderColor")

    /**
     * The capacity 34 is the exact length of "GeneratedJsonAdapter(ButtonConfig)": 21 + 12 + 1
     * characters.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ButtonConfig").append(')')
    }

    /**
     * If a key appears twice, the later value overwrites the earlier one, because each branch
     * simply reassigns its local.
     */
    override fun fromJson(reader: JsonReader): ButtonConfig {
        var textShadowColor: String? = null
        var textBorderColor: String? = null
        var borderColor: List<String>? = null
        var fillColor: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null fails here with unexpectedNull, which is
                // separate from the missingProperty failure for an absent key below.
                0 -> textShadowColor = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("textShadowColor", "text_shadow_color", reader)
                1 -> textBorderColor = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("textBorderColor", "text_border_color", reader)
                2 -> borderColor = listOfStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("borderColor", "border_color", reader)
                3 -> fillColor = listOfStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("fillColor", "fill_color", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are consumed whole, so extra server fields never break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only after endObject, so a missing key is reported once the
        // full object has been read.
        return ButtonConfig(
                textShadowColor = textShadowColor ?: throw Util.missingProperty("textShadowColor",
                "text_shadow_color", reader),
                textBorderColor = textBorderColor ?: throw Util.missingProperty("textBorderColor",
                "text_border_color", reader),
                borderColor = borderColor ?: throw Util.missingProperty("borderColor",
                "border_color", reader),
                fillColor = fillColor ?: throw Util.missingProperty("fillColor", "fill_color",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ButtonConfig?) {
        // Null is rejected rather than written, because this adapter always emits an object.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text_shadow_color")
        stringAdapter.toJson(writer, value_.textShadowColor)
        writer.name("text_border_color")
        stringAdapter.toJson(writer, value_.textBorderColor)
        writer.name("border_color")
        listOfStringAdapter.toJson(writer, value_.borderColor)
        writer.name("fill_color")
        listOfStringAdapter.toJson(writer, value_.fillColor)
        writer.endObject()
    }
}
