/*
 * Converts between JSON objects and InvokedActivityResponse for Moshi. fromJson reads the object
 * once into nullable locals and clears a mask bit for each optional key it sees. Once the object
 * closes, it calls the primary constructor directly if all optional keys were present. Otherwise
 * it calls the Kotlin defaults constructor, which it finds by reflection and caches in
 * constructorRef. toJson writes all seven keys in a fixed order through the same delegate
 * adapters.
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

class InvokedActivityResponseJsonAdapter(moshi: Moshi) : JsonAdapter<InvokedActivityResponse>() {

    /**
     * Key order sets the indices 0–6 matched in fromJson and the mask bits for indices 4–6, so
     * reordering keys means renumbering both the when branches and the bits.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("page_number", "page_size", "total", "list", "max_id",
            "min_id", "session_id")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "pageNumber")

    private val listOfPostModelAdapter: JsonAdapter<List<PostModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PostModel::class.java),
            emptySet(), "list")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "maxId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "sessionId")

    @Volatile
    private var constructorRef: Constructor<InvokedActivityResponse>? = null

    override fun toString(): String =
        buildString(45) { append("GeneratedJsonAdapter(").append("InvokedActivityResponse").append(')') }

    override fun fromJson(reader: JsonReader): InvokedActivityResponse {
        var pageNumber: Int? = null
        var pageSize: Int? = null
        var total: Int? = null
        var list: List<PostModel>? = null
        var maxId: Long? = null
        var minId: Long? = null
        var sessionId: String? = null

        // Bits are cleared for the optional fields that were present in the JSON
        var mask = -1
        // mask starts with all bits set. Bits 0x10, 0x20 and 0x40 match the max_id, min_id and
        // session_id parameters and are cleared when the key is present, even with a JSON null, so
        // an explicit null is kept rather than replaced by a default.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are discarded along with their whole value, nested content
                    // included, so extra server fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required field fails here with unexpectedNull,
                    // while an absent one fails only after the loop with missingProperty.
                    pageNumber = this.intAdapter.fromJson(reader)
                    if (pageNumber == null) {
                        throw Util.unexpectedNull("pageNumber", "page_number", reader)
                    }
                }
                1 -> {
                    pageSize = this.intAdapter.fromJson(reader)
                    if (pageSize == null) {
                        throw Util.unexpectedNull("pageSize", "page_size", reader)
                    }
                }
                2 -> {
                    total = this.intAdapter.fromJson(reader)
                    if (total == null) {
                        throw Util.unexpectedNull("total", "total", reader)
                    }
                }
                3 -> {
                    list = this.listOfPostModelAdapter.fromJson(reader)
                    if (list == null) {
                        throw Util.unexpectedNull("list", "list", reader)
                    }
                }
                4 -> {
                    maxId = this.nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    minId = this.nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    sessionId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                else -> {}
            }
        }
        reader.endObject()
        // 0xffffff8f is -1 with exactly 0x70 cleared, meaning all three optional keys were
        // present. For example, JSON with max_id and min_id but no session_id leaves 0xffffffcf
        // and takes the else branch.
        if (mask == 0xffffff8f.toInt()) {
            return InvokedActivityResponse(
                pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber",
                    "page_number", reader),
                pageSize = pageSize ?: throw Util.missingProperty("pageSize", "page_size",
                    reader),
                total = total ?: throw Util.missingProperty("total", "total", reader),
                list = list ?: throw Util.missingProperty("list", "list", reader),
                maxId = maxId,
                minId = minId,
                sessionId = sessionId,
            )
        } else {
            var localConstructor: Constructor<InvokedActivityResponse>? =
                this.constructorRef
            if (localConstructor == null) {
                // The parameter types mirror the seven properties, followed by the Int mask and
                // the DefaultConstructorMarker that Kotlin adds for constructors with default
                // arguments; this list must follow any change to the class's constructor.
                localConstructor =
                    InvokedActivityResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java,
                        Long::class.javaObjectType, Long::class.javaObjectType, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Bits still set tell the constructor to use declared defaults instead of the passed
            // values, so in the 0xffffffcf case the null sessionId passed here is replaced. The
            // required four are checked for absence first, and the trailing null fills the marker
            // slot.
            val result: InvokedActivityResponse = localConstructor.newInstance(pageNumber ?: throw
                Util.missingProperty("pageNumber", "page_number", reader), pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
                total ?: throw Util.missingProperty("total", "total", reader), list ?: throw
                Util.missingProperty("list", "list", reader), maxId, minId, sessionId, mask, null)
            return result
        }
    }

    override fun toJson(writer: JsonWriter, value_: InvokedActivityResponse?) {
        if (value_ == null) {
            // A null response is refused; wrap the adapter with nullSafe() to write one.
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
        // A null maxId is written as max_id: null or omitted, according to the writer's
        // serializeNulls setting.
        this.nullableLongAdapter.toJson(writer, value_.maxId)
        writer.name("min_id")
        this.nullableLongAdapter.toJson(writer, value_.minId)
        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value_.sessionId)
        writer.endObject()
    }
}
