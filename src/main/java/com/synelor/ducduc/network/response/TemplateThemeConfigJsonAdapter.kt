/*
 * Reads and writes TemplateThemeConfig JSON, where both properties are nullable with defaults,
 * using one nullable String adapter for both keys. fromJson tracks in a bitmask which keys
 * appeared. It calls the primary constructor only when both were present. Otherwise it uses
 * Kotlin's synthetic defaults constructor, looked up by reflection once and then cached.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TemplateThemeConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TemplateThemeConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cover", "title")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "cover")

    @Volatile
    private var constructorRef: Constructor<TemplateThemeConfig>? = null

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("TemplateThemeConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): TemplateThemeConfig {
        var cover: String? = null
        var title: String? = null
        // Bit 0 marks cover and bit 1 marks title as still defaulted; -1 starts with every bit
        // set.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    cover = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        return when {
            // 0xfffffffc is -1 with bits 0 and 1 cleared; for {"cover":"x"} the mask ends at
            // 0xfffffffe, so the defaults constructor fills title from its declared default.
            mask == 0xfffffffc.toInt() -> {
                TemplateThemeConfig(
                    cover = cover,
                    title = title
                )
            }
            else -> {
                val localConstructor = constructorRef ?:
                    TemplateThemeConfig::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                    .also { constructorRef = it }
                // The trailing null fills the marker parameter of the synthetic defaults
                // constructor, and mask tells it which arguments to replace.
                localConstructor.newInstance(cover, title, mask, null)
            }
        }
    }

    /**
     * Both keys are always written, with null properties passed through the nullable adapter.
     */
    override fun toJson(writer: JsonWriter, value_: TemplateThemeConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cover")
        nullableStringAdapter.toJson(writer, value_.cover)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
