/*
 * Converts Alternative to and from JSON with Moshi, mapping the JSON key default_value to
 * defaultValue. fromJson collects the four keys into locals and tracks in mask0 which of the two
 * defaulted properties, kind and defaultValue, appeared. When both did, it calls the constructor
 * directly; otherwise it calls the cached reflective defaults constructor with that mask. toJson
 * writes the keys in declaration order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AlternativeJsonAdapter(moshi: Moshi) : JsonAdapter<Alternative>() {
    /**
     * Indexes 0 to 3 match the when branches in fromJson and the mask bits for kind (0) and
     * default_value (1).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("kind", "default_value", "type", "placeholder")

    /**
     * Serves both kind and default_value, while stringAdapter below serves both type and
     * placeholder.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "kind")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * Looked up the first time input lacks kind or default_value, and reused after that.
     */
    @Volatile
    private var constructorRef: Constructor<Alternative>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Alternative").append(')')
    }

    override fun fromJson(reader: JsonReader): Alternative {
        var kind: String? = null
        var defaultValue: String? = null
        var type: String? = null
        var placeholder: String? = null
        // Bit 0 clears when kind is read and bit 1 when default_value is read, even if the value
        // is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    kind = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }

                1 -> {
                    defaultValue = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }

                2 -> {
                    // type and placeholder are not tracked in the mask because they have no
                    // defaults, and a null value throws immediately.
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }

                3 -> {
                    placeholder = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("placeholder", "placeholder", reader)
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFFC means bits 0 and 1 are clear. For example, JSON with only type and
        // placeholder leaves mask0 at -1, so the reflective path fills kind and defaultValue with
        // null.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Alternative(
                    kind = kind,
                    defaultValue = defaultValue,
                    type = type ?: throw Util.missingProperty("type", "type", reader),
                    placeholder = placeholder ?: throw Util.missingProperty("placeholder", "placeholder", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Alternative> = this.constructorRef ?:
            Alternative::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Required-property checks still run here before the reflective call, so a missing
            // type or placeholder fails the same way on both paths.
            return localConstructor.newInstance(kind, defaultValue, type ?: throw Util.missingProperty("type", "type", reader), placeholder ?: throw Util.missingProperty("placeholder", "placeholder", reader), mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Alternative?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("kind")
        nullableStringAdapter.toJson(writer, value.kind)
        // The JSON key stays default_value, matching the name read in fromJson.
        writer.name("default_value")
        nullableStringAdapter.toJson(writer, value.defaultValue)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("placeholder")
        stringAdapter.toJson(writer, value.placeholder)
        writer.endObject()
    }
}
