/*
 * Reads and writes TemplateTagInfo JSON with Moshi, using cached delegate adapters looked up by
 * property. fromJson walks the object and tracks in a bitmask whether the defaulted "new" key
 * appeared. When it did, the primary constructor is called. When it is absent, Kotlin's synthetic
 * defaults constructor is found by reflection and cached. tag and label are required, and toJson
 * writes all three keys.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TemplateTagInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TemplateTagInfo>() {
    /**
     * Option indexes 0, 1 and 2 select the branches in fromJson, so this order must match them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "label", "new")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tag")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "new")

    /**
     * Holds the reflective defaults constructor after its first lookup; volatile so a value cached
     * by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<TemplateTagInfo>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("TemplateTagInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): TemplateTagInfo {
        var tag: String? = null
        var label: String? = null
        var new: Boolean? = null
        // Each set bit marks a parameter left to its default; bit 2 is new, the third constructor
        // parameter.
        var mask = -1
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
                    new = nullableBooleanAdapter.fromJson(reader)
                    // Clearing bit 2 records that new was present, even as an explicit JSON null,
                    // which is then kept rather than replaced by false.
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        return when {
            // {"tag":"a","label":"b","new":null} leaves mask at 0xfffffffb and builds with new =
            // null, while omitting "new" keeps mask at -1 and takes the reflective branch, where
            // new becomes false.
            mask == 0xfffffffb.toInt() -> {
                TemplateTagInfo(
                    tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
                    label = label ?: throw Util.missingProperty("label", "label", reader),
                    new = new
                )
            }
            else -> {
                val localConstructor = constructorRef ?:
                    TemplateTagInfo::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, Boolean::class.javaObjectType, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                    .also { constructorRef = it }
                // The trailing null fills the marker parameter of the synthetic constructor, and
                // mask tells it which arguments to replace with defaults.
                localConstructor.newInstance(
                    tag ?: throw Util.missingProperty("tag", "tag", reader),
                    label ?: throw Util.missingProperty("label", "label", reader),
                    new,
                    mask,
                    null
                )
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: TemplateTagInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tag")
        stringAdapter.toJson(writer, value_.tag)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.name("new")
        nullableBooleanAdapter.toJson(writer, value_.`new`)
        writer.endObject()
    }
}
