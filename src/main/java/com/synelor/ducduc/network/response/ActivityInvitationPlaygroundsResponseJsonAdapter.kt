/*
 * Converts ActivityInvitationPlaygroundsResponse to and from JSON. Keys are matched by index. The
 * four required values must be present and non-null, and a bit mask tracks the three nullable
 * ones. When all three nullable keys appear, fromJson calls the primary constructor; otherwise the
 * cached Kotlin defaults constructor fills in the missing ones. The list key goes to a List
 * adapter, which reads each element with the adapter Moshi supplies for
 * ActivityInvitationPlayground.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ActivityInvitationPlaygroundsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ActivityInvitationPlaygroundsResponse>() {
    @Volatile
    private var constructorRef: Constructor<ActivityInvitationPlaygroundsResponse>? = null

    /**
     * The index order matches the constructor parameters, so the max_id, min_id and session_id
     * branches (4, 5, 6) clear the mask bits with the same numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("page_number",
            "page_size", "total", "list", "max_id", "min_id", "session_id")

    /**
     * Serves page_number, page_size and total; as the primitive int adapter it gives no null, so
     * none of them may be null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "pageNumber")

    /**
     * Moshi builds this from the parameterized type, so the element adapter is resolved once here
     * rather than on each read.
     */
    private val listAdapter: JsonAdapter<List<ActivityInvitationPlayground>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ActivityInvitationPlayground::class.java), emptySet(), "list")

    /**
     * Boxed Long because max_id and min_id are nullable; both share this adapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "maxId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "sessionId")

    /**
     * Capacity 59 equals the output length: a 21-character prefix, a 37-character class name and 1
     * parenthesis.
     */
    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("ActivityInvitationPlaygroundsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ActivityInvitationPlaygroundsResponse {
        var pageNumber: Int? = null
        var pageSize: Int? = null
        var total: Int? = null
        var list: List<ActivityInvitationPlayground>? = null
        var maxId: Long? = null
        var minId: Long? = null
        var sessionId: String? = null
        // A cleared bit marks an optional field read from JSON; set bits take the constructor defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    pageNumber = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("pageNumber", "page_number", reader)
                }
                1 -> {
                    pageSize = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("pageSize", "page_size", reader)
                }
                2 -> {
                    total = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("total", "total", reader)
                }
                3 -> {
                    list = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list",
                            "list", reader)
                }
                4 -> {
                    maxId = nullableLongAdapter.fromJson(reader)
                    // Clearing the bit even for a JSON null makes an explicit null count as
                    // supplied.
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    minId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    sessionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The direct path needs all three optional keys, leaving mask0 at ~0x70 (-113). Example:
        // with only max_id present, mask0 is ~0x10 (-17), so the defaults constructor sets minId
        // and sessionId to their declared null defaults.
        if (mask0 == ((1 shl 4) or (1 shl 5) or (1 shl 6)).inv()) {
            return ActivityInvitationPlaygroundsResponse(
                pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "page_number",
                        reader),
                pageSize = pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
                total = total ?: throw Util.missingProperty("total", "total", reader),
                list = list ?: throw Util.missingProperty("list", "list", reader),
                maxId = maxId,
                minId = minId,
                sessionId = sessionId
            )
        }
        // Argument types must follow the data class parameters in order, with boxed Long for the
        // nullable ids and primitive Int for the counts, then the Int mask and the marker.
        val localConstructor: Constructor<ActivityInvitationPlaygroundsResponse> = this.constructorRef
                ?: ActivityInvitationPlaygroundsResponse::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, List::class.java, Long::class.javaObjectType,
                    Long::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        return localConstructor.newInstance(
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

    /**
     * Writes all seven keys in declaration order; null ids or session_id reach the writer, whose
     * serializeNulls setting decides whether they appear.
     */
    override fun toJson(writer: JsonWriter, value: ActivityInvitationPlaygroundsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page_number")
        intAdapter.toJson(writer, value.pageNumber)
        writer.name("page_size")
        intAdapter.toJson(writer, value.pageSize)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("list")
        listAdapter.toJson(writer, value.list)
        writer.name("max_id")
        nullableLongAdapter.toJson(writer, value.maxId)
        writer.name("min_id")
        nullableLongAdapter.toJson(writer, value.minId)
        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value.sessionId)
        writer.endObject()
    }
}
