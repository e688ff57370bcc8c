/*
 * Reads and writes TabItem as a JSON object with the keys code, label, pull_type and default_tab.
 * fromJson collects each value into a nullable local and skips unknown keys. It then throws if any
 * of the four is missing or null. toJson writes all four in the same order. The String adapter
 * serves three of the fields and the Boolean adapter serves the fourth.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TabItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TabItem>() {
    /**
     * Index order here fixes the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "label", "pull_type", "default_tab")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "defaultTab")

    override fun toString(): String = "GeneratedJsonAdapter(TabItem)"

    override fun fromJson(reader: JsonReader): TabItem {
        var code: String? = null
        var label: String? = null
        var pullType: String? = null
        var defaultTab: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                // A JSON null for any field fails at once through unexpectedNull, since every
                // property is non-null.
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label", reader)
                2 ->
                    pullType =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pullType", "pull_type", reader)
                3 ->
                    defaultTab =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "defaultTab",
                            "default_tab",
                            reader,
                        )
                -1 -> {
                    // Name not in options: consume it and its value so the loop moves on to the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each absent key throws missingProperty, naming the Kotlin property and the JSON key; the
        // first absent key in this order is the one reported.
        return TabItem(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            label = label ?: throw Util.missingProperty("label", "label", reader),
            pullType = pullType ?: throw Util.missingProperty("pullType", "pull_type", reader),
            defaultTab = defaultTab ?: throw Util.missingProperty("defaultTab", "default_tab", reader),
        )
    }

    /**
     * Throws on null; callers that need to write null must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: TabItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.name("pull_type")
        stringAdapter.toJson(writer, value_.pullType)
        writer.name("default_tab")
        booleanAdapter.toJson(writer, value_.defaultTab)
        writer.endObject()
    }
}
