/*
 * Converts AssetListResponse to and from JSON with Moshi. fromJson reads keys in any order and
 * skips unknown ones. It hands the number, the PostElement list and the cursor to adapters that
 * are built once from the given Moshi instance. total and list must be present and non-null, while
 * cursor has a default and is tracked by bit 2 of mask0. That bit decides between the primary
 * constructor and a default-argument constructor that is found by reflection and cached in
 * constructorRef.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * 资源列表
 */
class AssetListResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AssetListResponse>() {

    @Volatile
    private var constructorRef: Constructor<AssetListResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("total", "list", "cursor")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "total")

    /**
     * Built with a parameterized List<PostElement> type, so each element is decoded by the adapter
     * that Moshi resolves for PostElement.
     */
    private val listOfPostElementAdapter: JsonAdapter<List<PostElement>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PostElement::class.java),
            emptySet(), "list")

    /**
     * Uses the boxed Long type, so a JSON null yields a null cursor instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "cursor")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("AssetListResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): AssetListResponse {
        var total: Int? = null
        var list: List<PostElement>? = null
        var cursor: Long? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that holds null fails here with unexpectedNull, while a key that never
                // appears is caught later by missingProperty.
                0 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                    "total", reader)
                1 -> list = listOfPostElementAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "list", "list", reader)
                2 -> {
                    cursor = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // -0x5 is ~0x4, so this holds only when cursor was read. For example,
        // {"total":3,"list":[]} leaves mask0 at -1 and takes the else branch, where the set bit 2
        // makes cursor default to null.
        return if (mask0 == -0x5) {
            AssetListResponse(
                total = total ?: throw Util.missingProperty("total", "total", reader) ,
                list = list ?: throw Util.missingProperty("list", "list", reader) ,
                cursor = cursor
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                constructorRef =
                    AssetListResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        List::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            // The required checks repeat here because this branch also needs non-null total and
            // list. mask0 and a null marker complete the parameters of the default-argument
            // constructor.
            constructorRef.newInstance(total ?: throw Util.missingProperty("total", "total",
                reader), list ?: throw Util.missingProperty("list", "list", reader), cursor, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AssetListResponse?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("list")
        listOfPostElementAdapter.toJson(writer, value_.list)
        writer.name("cursor")
        nullableLongAdapter.toJson(writer, value_.cursor)
        writer.endObject()
    }
}
