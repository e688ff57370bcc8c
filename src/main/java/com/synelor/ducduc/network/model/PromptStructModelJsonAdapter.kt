/*
 * Serializes PromptStructModel to and from a JSON object holding one prompts array, delegating
 * each element to the adapter Moshi supplies for PromptItem.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.synelor.ducduc.domain.PromptItem
import kotlin.collections.emptySet

public class PromptStructModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PromptStructModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("prompts")

    /**
     * Built from the parameterized type List<PromptItem>, so Moshi returns a list adapter that
     * handles the elements; it is fetched once per adapter instance.
     */
    private val nullableListOfPromptItemAdapter: JsonAdapter<List<PromptItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PromptItem::class.java),
            emptySet(), "prompts")

    /**
     * The capacity 39 is the exact length of the text built below: 21 + 17 + 1 characters.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PromptStructModel").append(')')
    }

    override fun fromJson(reader: JsonReader): PromptStructModel {
        // Stays null when the object has no prompts name.
        var prompts: List<PromptItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> prompts = nullableListOfPromptItemAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PromptStructModel(
            prompts = prompts
        )
    }

    override fun toJson(writer: JsonWriter, value_: PromptStructModel?) {
        // Rejects null input; wrap with nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("prompts")
        nullableListOfPromptItemAdapter.toJson(writer, value_.prompts)
        writer.endObject()
    }
}
