/*
 * Converts PostsCollectListResponse to and from a JSON object with page_number, page_size, total,
 * list, max_id and min_id. Reading matches names through one options table and hands each value to
 * a child adapter obtained from Moshi. As it reads, it clears bits in a mask for the defaulted
 * fields it sees. After the object closes, the mask decides between the plain constructor and a
 * defaults constructor that is found by reflection and cached. Writing emits all six names in a
 * fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostsCollectListResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PostsCollectListResponse>() {
    /**
     * The order of these names fixes the indices selectName returns, and the when branches 0 to 5
     * rely on it.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("page_number",
                    "page_size",
                    "total",
                    "list",
                    "max_id",
                    "min_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "pageNumber")

    private val listOfCollectedPostItemAdapter:
            JsonAdapter<List<CollectedPostItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CollectedPostItem::class.java),
            emptySet(), "list")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "maxId")

    /**
     * Holds the defaults constructor after its first lookup; concurrent first calls at worst
     * repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PostsCollectListResponse>? = null

    /**
     * 46 is the exact length: 21 for the prefix, 24 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("PostsCollectListResponse").append(')') }

    override fun fromJson(reader: JsonReader): PostsCollectListResponse {
        var pageNumber: Int? = null
        var pageSize: Int? = null
        var total: Int? = null
        var list: List<CollectedPostItem>? = null
        var maxId: Long? = null
        var minId: Long? = null

        // Every bit starts set. Bits 0x10 and 0x20 stand for constructor parameters 4 and 5
        // (maxId, minId) and are cleared when those names are read, so a bit still set asks for
        // that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names give -1; a name repeated in the JSON is read again, so its last value
            // wins.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null fails here with unexpectedNull; an absent field fails only after
                    // the loop, with missingProperty.
                    pageNumber = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNumber",
                            "page_number", reader)
                }
                1 -> {
                    pageSize = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize",
                            "page_size", reader)
                }
                2 -> {
                    total = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
                            reader)
                }
                3 -> {
                    list = this.listOfCollectedPostItemAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("list", "list", reader)
                }
                4 -> {
                    // A JSON null still clears the bit, so an explicit null counts as present and
                    // no default is used.
                    maxId = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    minId = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffcf is -1 with 0x10 and 0x20 cleared, so this holds only when both max_id and
        // min_id appeared. With only max_id, mask0 is 0xffffffef and the else branch defaults
        // minId.
        if (mask0 == 0xffffffcf.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PostsCollectListResponse(
                    pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "page_number",
                    reader),
                    pageSize = pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
                    total = total ?: throw Util.missingProperty("total", "total", reader),
                    list = list ?: throw Util.missingProperty("list", "list", reader),
                    maxId = maxId,
                    minId = minId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // The parameter types must match the synthetic constructor: the six properties,
                // then the Int mask, then the marker type.
                constructorRef =
                        PostsCollectListResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        List::class.java,
                        Long::class.javaObjectType,
                        Long::class.javaObjectType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            // Required values are checked in argument order, so the first absent one is the one
            // reported; the trailing null fills the marker slot.
            return constructorRef.newInstance(
                    pageNumber ?: throw Util.missingProperty("pageNumber", "page_number", reader),
                    pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
                    total ?: throw Util.missingProperty("total", "total", reader),
                    list ?: throw Util.missingProperty("list", "list", reader),
                    maxId,
                    minId,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostsCollectListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names follow the options order; a null maxId or minId passes through the nullable
        // adapter.
        writer.name("page_number")
        this.intAdapter.toJson(writer, value_.pageNumber)
        writer.name("page_size")
        this.intAdapter.toJson(writer, value_.pageSize)
        writer.name("total")
        this.intAdapter.toJson(writer, value_.total)
        writer.name("list")
        this.listOfCollectedPostItemAdapter.toJson(writer, value_.list)
        writer.name("max_id")
        this.nullableLongAdapter.toJson(writer, value_.maxId)
        writer.name("min_id")
        this.nullableLongAdapter.toJson(writer, value_.minId)
        writer.endObject()
    }
}
