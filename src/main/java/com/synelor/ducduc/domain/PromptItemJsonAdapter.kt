/*
 * Converts PromptItem to and from a JSON object with the keys sort, en, ui, unchangeable and
 * children. Every field is nullable, and children recurses into further PromptItem objects through
 * a list adapter taken from the same Moshi instance. fromJson reads the keys in any order and
 * tracks in mask0 whether children appeared. It then picks either the primary constructor or the
 * cached default-argument constructor. toJson writes the five keys in a fixed order.
 */
package com.synelor.ducduc.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PromptItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PromptItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sort", "en", "ui", "unchangeable",
            "children")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "sort")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "en")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "unchangeable")

    /**
     * The list's element type is PromptItem itself, so nested children are decoded by an adapter
     * for this same class.
     */
    private val nullableListOfPromptItemAdapter: JsonAdapter<List<PromptItem>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PromptItem::class.java),
            emptySet(), "children")

    @Volatile
    private var constructorRef: Constructor<PromptItem>? = null

    override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("PromptItem").append(')') }

    override fun fromJson(reader: JsonReader): PromptItem {
        var sort: Int? = null
        var en: String? = null
        var ui: String? = null
        var unchangeable: Boolean? = null
        var children: List<PromptItem>? = null
        // Bit 4 (value 16) tracks children, the fifth constructor parameter; it is the only
        // parameter with a declared default, so only its bit is ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here: a JSON null or a missing key both leave sort as
                // null.
                0 -> {
                    sort = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    en = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    ui = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    unchangeable = nullableBooleanAdapter.fromJson(reader)
                }
                4 -> {
                    children = nullableListOfPromptItemAdapter.fromJson(reader)
                    // Clear the default-value bit for children.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With children present, mask0 equals 0xffffffef and the primary constructor gets all five
        // values; an absent children key leaves mask0 at -1 and takes the reflective path.
        if (mask0 == 0xffffffef.toInt()) {
            return PromptItem(
                sort = sort,
                en = en,
                ui = ui,
                unchangeable = unchangeable,
                children = children
            )
        } else {
            // MutableList::class.java is java.util.List, which matches the erased List<PromptItem>
            // parameter; the lookup runs only while constructorRef is still null.
            val localConstructor: Constructor<PromptItem> = this.constructorRef ?:
                    PromptItem::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                            String::class.java, String::class.java, Boolean::class.javaObjectType,
                            MutableList::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                sort,
                en,
                ui,
                unchangeable,
                children,
                mask0,
                null
            )
        }
    }

    /**
     * Null fields are handed to the writer as JSON null; whether the key then appears depends on
     * the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: PromptItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sort")
        nullableIntAdapter.toJson(writer, value_.sort)
        writer.name("en")
        nullableStringAdapter.toJson(writer, value_.en)
        writer.name("ui")
        nullableStringAdapter.toJson(writer, value_.ui)
        writer.name("unchangeable")
        nullableBooleanAdapter.toJson(writer, value_.unchangeable)
        writer.name("children")
        nullableListOfPromptItemAdapter.toJson(writer, value_.children)
        writer.endObject()
    }
}
