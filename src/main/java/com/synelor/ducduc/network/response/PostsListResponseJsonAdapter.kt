/*
 * Converts PostsListResponse to and from JSON, mapping the snake_case names page_number,
 * page_size, max_id, min_id and session_id onto its properties. fromJson collects each known field
 * into a local and skips unknown names. It also tracks, in a bit mask, which of the three nullable
 * defaulted fields were read. If all three appeared it calls the public constructor; otherwise it
 * invokes the synthetic defaults constructor, cached after one reflective lookup, so absent ones
 * become null. toJson writes all seven names back in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.PostModel
import java.lang.reflect.Constructor

class PostsListResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PostsListResponse>() {
    /**
     * The index positions here are the values selectName returns, so branches 0 to 6 must follow
     * this order.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("page_number",
                    "page_size",
                    "total",
                    "list",
                    "max_id",
                    "min_id",
                    "session_id")

    /**
     * One adapter serves page_number, page_size and total.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "pageNumber")

    private val listOfPostModelAdapter: JsonAdapter<List<PostModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PostModel::class.java),
            emptySet(), "list")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "maxId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "sessionId")

    /**
     * Filled lazily on the first parse that needs defaults; it is volatile so other threads see
     * the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<PostsListResponse>? = null

    /**
     * 39 = 21 for the prefix + 17 for the class name + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("PostsListResponse").append(')') }

    override fun fromJson(reader: JsonReader): PostsListResponse {
        var pageNumber: Int? = null
        var pageSize: Int? = null
        var total: Int? = null
        var list: List<PostModel>? = null
        var maxId: Long? = null
        var minId: Long? = null
        var sessionId: String? = null

        // Bits 0x10, 0x20 and 0x40 match parameters 4, 5 and 6 (maxId, minId, sessionId). Each
        // starts set and is cleared once its name is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the loop resumes at the next name.
                    reader.skipValue()
                }
                0 -> {
                    // A required field given as JSON null throws unexpectedNull at once; a field
                    // missing entirely throws missingProperty after the loop.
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
                    list = this.listOfPostModelAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("list", "list", reader)
                }
                4 -> {
                    maxId = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    minId = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    sessionId = this.nullableStringAdapter.fromJson(reader)
                    // Even an explicit null clears the bit, which yields the same null the default
                    // would.
                    mask0 = mask0 and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff8f is -1 with 0x70 cleared, which is true only when max_id, min_id and
        // session_id all appeared. With only session_id present, mask0 is 0xffffffbf, and the else
        // branch leaves maxId and minId to their null defaults.
        if (mask0 == 0xffffff8f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return PostsListResponse(
                    pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "page_number",
                    reader),
                    pageSize = pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
                    total = total ?: throw Util.missingProperty("total", "total", reader),
                    list = list ?: throw Util.missingProperty("list", "list", reader),
                    maxId = maxId,
                    minId = minId,
                    sessionId = sessionId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            var constructorRef = this.constructorRef
            if (constructorRef == null) {
                // The parameter types list the seven properties, then the Int mask and the marker
                // class, matching the synthetic constructor's signature.
                constructorRef = PostsListResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        List::class.java,
                        Long::class.javaObjectType,
                        Long::class.javaObjectType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructorRef
            }
            // Absent required fields throw here in argument order; mask0 picks the defaulted
            // parameters, and the final null fills the marker slot.
            return constructorRef.newInstance(
                    pageNumber ?: throw Util.missingProperty("pageNumber", "page_number", reader),
                    pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
                    total ?: throw Util.missingProperty("total", "total", reader),
                    list ?: throw Util.missingProperty("list", "list", reader),
                    maxId,
                    minId,
                    sessionId,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostsListResponse?) {
        // Rejects null instead of writing JSON null; nullSafe() wraps the adapter to permit it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page_number")
        this.intAdapter.toJson(writer, value_.pageNumber)
        writer.name("page_size")
        this.intAdapter.toJson(writer, value_.pageSize)
        writer.name("total")
        this.intAdapter.toJson(writer, value_.total)
        writer.name("list")
        this.listOfPostModelAdapter.toJson(writer, value_.list)
        writer.name("max_id")
        this.nullableLongAdapter.toJson(writer, value_.maxId)
        writer.name("min_id")
        this.nullableLongAdapter.toJson(writer, value_.minId)
        // sessionId is written last, through the nullable adapter, so a null value needs no
        // special case.
        writer.name("session_id")
        this.nullableStringAdapter.toJson(writer, value_.sessionId)
        writer.endObject()
    }
}
