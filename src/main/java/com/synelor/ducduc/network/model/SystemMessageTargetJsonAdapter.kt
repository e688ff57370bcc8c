/*
 * Converts a SystemMessageTarget to and from a JSON object with seven snake_case keys, each
 * holding an optional string. fromJson walks the object once. It matches each key against a fixed
 * option table and sends every value through one shared nullable string adapter into a local
 * variable. It builds the instance from those locals only after the object closes. toJson writes
 * the same seven keys in the same order, and the Moshi instance is used only at construction, to
 * obtain the string adapter.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/* Generated code. Do not modify. */
public class SystemMessageTargetJsonAdapter(moshi: Moshi) :
    JsonAdapter<SystemMessageTarget>() {
    /**
     * The order of this list fixes the index that selectName returns, so index 0 is topic_id and
     * index 6 is template_id. Reordering it without renumbering the when branches in fromJson
     * would store values in the wrong properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("topic_id", "topic_type", "url", "button_navigate", "call_npc",
        "body_navigate", "template_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "topicId")

    /**
     * The capacity of 41 is the exact length of the result: 21 characters for the prefix, 19 for
     * the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SystemMessageTarget").append(')') }

    override fun fromJson(reader: JsonReader): SystemMessageTarget {
        var topicId: String? = null
        var topicType: String? = null
        var url: String? = null
        var buttonNavigate: String? = null
        var callNpc: String? = null
        var bodyNavigate: String? = null
        var templateId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one, and a JSON null
            // stays null. A key that never appears also leaves its property null, so an empty
            // object yields an instance with all seven properties null.
            when (reader.selectName(options)) {
                0 -> topicId = nullableStringAdapter.fromJson(reader)
                1 -> topicType = nullableStringAdapter.fromJson(reader)
                2 -> url = nullableStringAdapter.fromJson(reader)
                3 -> buttonNavigate = nullableStringAdapter.fromJson(reader)
                4 -> callNpc = nullableStringAdapter.fromJson(reader)
                5 -> bodyNavigate = nullableStringAdapter.fromJson(reader)
                6 -> templateId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown key is consumed together with its whole value, including any
                    // nested objects, so the loop stays aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SystemMessageTarget(
            topicId = topicId,
            topicType = topicType,
            url = url,
            buttonNavigate = buttonNavigate,
            callNpc = callNpc,
            bodyNavigate = bodyNavigate,
            templateId = templateId,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SystemMessageTarget?) {
        if (value_ == null) {
            // Null input is rejected rather than written as JSON null; callers that need null
            // output must go through the nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topic_id")
        nullableStringAdapter.toJson(writer, value_.topicId)
        writer.name("topic_type")
        nullableStringAdapter.toJson(writer, value_.topicType)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("button_navigate")
        nullableStringAdapter.toJson(writer, value_.buttonNavigate)
        writer.name("call_npc")
        nullableStringAdapter.toJson(writer, value_.callNpc)
        writer.name("body_navigate")
        nullableStringAdapter.toJson(writer, value_.bodyNavigate)
        writer.name("template_id")
        nullableStringAdapter.toJson(writer, value_.templateId)
        writer.endObject()
    }
}
