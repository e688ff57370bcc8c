/*
 * Reads and writes TemplateTag JSON with Moshi through cached delegate adapters for strings, ints
 * and booleans. None of the four properties has a default, so fromJson calls the constructor
 * directly and fails on any absent key or null value. Unknown keys are skipped, and a repeated key
 * keeps its last value.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TemplateTagJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TemplateTag>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "label", "sort", "new")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tag")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "sort")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "new")

    /**
     * The capacity 33 equals the length of the built string "GeneratedJsonAdapter(TemplateTag)".
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("TemplateTag").append(')')
    }

    override fun fromJson(reader: JsonReader): TemplateTag {
        var tag: String? = null
        var label: String? = null
        var sort: Int? = null
        var new: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
                }
                1 -> {
                    label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label", reader)
                }
                2 -> {
                    sort = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sort", "sort", reader)
                }
                3 -> {
                    new = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("new", "new", reader)
                }
            }
        }
        reader.endObject()
        // unexpectedNull above covers a key present with a null value; missingProperty here covers
        // a key never seen, e.g. {"tag":"a","label":"b","sort":1} fails on "new".
        return TemplateTag(
            tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
            label = label ?: throw Util.missingProperty("label", "label", reader),
            sort = sort ?: throw Util.missingProperty("sort", "sort", reader),
            new = new ?: throw Util.missingProperty("new", "new", reader)
        )
    }

    /**
     * Writes the four keys in a fixed order; a null value is refused rather than written as JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, value_: TemplateTag?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tag")
        stringAdapter.toJson(writer, value_.tag)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.name("sort")
        intAdapter.toJson(writer, value_.sort)
        writer.name("new")
        booleanAdapter.toJson(writer, value_.new)
        writer.endObject()
    }
}
