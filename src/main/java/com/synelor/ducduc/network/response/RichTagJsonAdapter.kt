/*
 * Reads and writes RichTag JSON by hand, using string and ThemeConfig adapters built once from the
 * given Moshi. fromJson walks the object's keys and records in a bit mask which defaulted fields
 * appeared. It then builds RichTag directly when all of them appeared, or otherwise through
 * Kotlin's synthetic defaults constructor, cached in constructorRef. toJson writes all five keys
 * in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RichTagJsonAdapter(moshi: Moshi) : JsonAdapter<RichTag>() {
    /**
     * Key order fixes the indices selectName returns, 0 for topic_id through 4 for theme_config;
     * unmatched keys give -1 and are skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("topic_id",
        "topic_kind", "type", "name", "theme_config")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "topicId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")
    private val nullableThemeConfigAdapter: JsonAdapter<ThemeConfig?> =
        moshi.adapter(ThemeConfig::class.java, emptySet(), "themeConfig")

    /**
     * Filled by the first fromJson call that needs defaults; volatile so a reference stored by one
     * thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<RichTag>? = null

    override fun fromJson(reader: JsonReader): RichTag {
        var type: String? = null
        var name: String? = null
        var themeConfig: ThemeConfig? = null
        var topicId: String? = null
        var topicKind: String? = null
        // All bits set means every parameter is unset; bits 0, 1 and 4 are cleared as topic_id,
        // topic_kind and theme_config are read, even when their value is null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    topicId = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    topicKind = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                // An explicit null for a required field throws here, while a key that never
                // appears throws missingProperty after the loop.
                2 -> type = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "type", reader)
                3 -> name = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("name", "name", reader)
                4 -> {
                    themeConfig = this.nullableThemeConfigAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
            }
        }
        reader.endObject()
        // -1 with the bits for 1, 2 and 16 cleared is -20, meaning all three defaulted fields were
        // present, so the plain constructor suffices.
        return if (mask == -20) {
            RichTag(topicId, topicKind, type ?: throw Util.missingProperty("type", "type", reader),
                name ?: throw Util.missingProperty("name", "name", reader), themeConfig)
        } else {
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                localConstructor = RichTag::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                        ThemeConfig::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Set bits in mask tell the synthetic constructor which parameters take their
            // defaults; for example, JSON with only type and name leaves mask at -1, so topicId,
            // topicKind and themeConfig become null.
            localConstructor.newInstance((topicId), (topicKind),
                type ?: throw Util.missingProperty("type", "type", reader),
                    name ?: throw Util.missingProperty("name", "name", reader), themeConfig, mask,
                        null)
        }
    }

    /**
     * A null value throws; null fields are still handed to their adapters rather than skipped
     * here.
     */
    override fun toJson(writer: JsonWriter, value: RichTag?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topic_id")
        this.nullableStringAdapter.toJson(writer, value.topicId)
        writer.name("topic_kind")
        this.nullableStringAdapter.toJson(writer, value.topicKind)
        writer.name("type")
        this.stringAdapter.toJson(writer, value.type)
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("theme_config")
        this.nullableThemeConfigAdapter.toJson(writer, value.themeConfig)
        writer.endObject()
    }

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("RichTag").append(')')
    }
}
