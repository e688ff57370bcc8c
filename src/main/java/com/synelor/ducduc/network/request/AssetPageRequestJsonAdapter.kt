/*
 * Converts AssetPageRequest to and from JSON with Moshi, reading each field through an adapter
 * built once when this adapter is constructed. fromJson collects values into locals and records in
 * a bit mask which optional keys appeared. It then calls the primary constructor if both optional
 * keys appeared, and otherwise a Kotlin defaults constructor that it finds by reflection and
 * caches. toJson writes the three fields in declaration order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AssetPageRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AssetPageRequest>() {
    /**
     * selectName returns a key's position in this list, so 0, 1 and 2 below mean number, cursor
     * and type, and -1 means an unknown key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("number", "cursor", "type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "number")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "cursor")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "type")

    /**
     * Filled on the first fromJson that needs defaults; concurrent first calls may each do the
     * lookup, and whichever write lands last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<AssetPageRequest>? = null

    /**
     * Capacity 38 is the exact length of GeneratedJsonAdapter(AssetPageRequest).
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("AssetPageRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): AssetPageRequest {
        var number: Int? = null
        var cursor: Long? = null
        var type: String? = null
        // All bits start set; bit 1 (value 2) is cleared when cursor is read and bit 2 (value 4)
        // when type is read, and a bit still set tells the defaults constructor to use that
        // parameter's declared default.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    number = intAdapter.fromJson(reader)
                    if (number == null) {
                        throw Util.unexpectedNull("number", "number", reader)
                    }
                }
                1 -> {
                    cursor = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 1 and 2 cleared, meaning both optional keys were seen; for
        // {"number":5} mask0 stays -1, so the reflective path runs and cursor and type get their
        // null defaults.
        if (mask0 == 0xfffffff9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return AssetPageRequest(
                    number = number ?: throw Util.missingProperty("number", "number", reader),
                    cursor = cursor,
                    type = type) 
        } else {
            // Reflectively invoke the synthetic defaults constructor (lookup cached)
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AssetPageRequest> = this.constructorRef ?:
                    AssetPageRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Long::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                 number ?: throw Util.missingProperty("number", "number", reader),
                cursor,
                type,
            mask0,
            null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AssetPageRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("number")
        intAdapter.toJson(writer, value_.number)
        writer.name("cursor")
        nullableLongAdapter.toJson(writer, value_.cursor)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
