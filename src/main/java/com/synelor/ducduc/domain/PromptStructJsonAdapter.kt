/*
 * Converts PromptStruct to and from a JSON object whose one known key, prompts, holds a list of
 * PromptItem objects. fromJson skips any other key and records in mask0 whether prompts appeared.
 * It then builds the result through the primary constructor or through the cached reflective
 * default-argument constructor. toJson always writes the prompts key.
 */
package com.synelor.ducduc.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PromptStructJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PromptStruct>() {
    private val options: JsonReader.Options = JsonReader.Options.of("prompts")

    private val nullableListOfPromptItemAdapter: JsonAdapter<List<PromptItem>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PromptItem::class.java),
            emptySet(), "prompts")

    @Volatile
    private var constructorRef: Constructor<PromptStruct>? = null

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("PromptStruct").append(')') }

    override fun fromJson(reader: JsonReader): PromptStruct {
        var prompts: List<PromptItem>? = null
        // Bit 0 stands for prompts, the only parameter; 0xfffffffe is -1 with that bit cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    prompts = nullableListOfPromptItemAdapter.fromJson(reader)
                    // Clear the default-value bit for prompts.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object leaves mask0 at -1, so the synthetic constructor supplies the default
        // for prompts; an explicit "prompts": null clears the bit, and null is passed directly.
        if (mask0 == 0xfffffffe.toInt()) {
            return PromptStruct(
                prompts = prompts
            )
        } else {
            // The synthetic constructor takes the list, the bit mask and a marker argument that is
            // passed as null.
            val localConstructor: Constructor<PromptStruct> = this.constructorRef ?:
                    PromptStruct::class.java.getDeclaredConstructor(MutableList::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            return localConstructor.newInstance(
                prompts,
                mask0,
                null
            )
        }
    }

    /**
     * A null list goes to the nullable adapter as JSON null, subject to the writer's null
     * handling.
     */
    override fun toJson(writer: JsonWriter, value_: PromptStruct?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("prompts")
        nullableListOfPromptItemAdapter.toJson(writer, value_.prompts)
        writer.endObject()
    }
}
