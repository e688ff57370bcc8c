/*
 * Reads and writes PlayActivityInvitationStagesResponse as a JSON object with snake_case keys.
 * fromJson decodes each known key through a delegate adapter into a local nullable, and a bitmask
 * records which of the three defaulted keys appeared. Once the object closes, required values are
 * checked. The object is then built with either the primary constructor or Kotlin's defaults
 * constructor, which is found by reflection and cached in constructorRef. toJson writes all seven
 * keys in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlayActivityInvitationStagesResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayActivityInvitationStagesResponse>() {

    /**
     * selectName returns the position in this list, so the when branches in fromJson depend on
     * this order; reordering it would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "page_number", 
        "page_size", 
        "total", 
        "list", 
        "max_id", 
        "min_id", 
        "session_id"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pageNumber")

    private val listOfPlayActivityInvitationAdapter: JsonAdapter<List<PlayActivityInvitation>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PlayActivityInvitation::class.java),
        emptySet(),
        "list"
    )

    /**
     * The boxed Long type lets a JSON null come back as null instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "maxId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "sessionId")

    @Volatile
    private var constructorRef: Constructor<PlayActivityInvitationStagesResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(PlayActivityInvitationStagesResponse)"

    override fun fromJson(reader: com.squareup.moshi.JsonReader): PlayActivityInvitationStagesResponse {
        var pageNumber: Int? = null
        var pageSize: Int? = null
        var total: Int? = null
        var list: List<PlayActivityInvitation>? = null
        var maxId: Long? = null
        var minId: Long? = null
        var sessionId: String? = null
        // Starts with every bit set; reading max_id, min_id or session_id clears 0x10, 0x20 or
        // 0x40, so a bit left set means that property takes its default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // -1 marks an unknown key, whose name and value are skipped; a repeated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required key fails here at once, while an absent
                    // key fails only when the object is built.
                    pageNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNumber", "page_number", reader)
                }
                1 -> {
                    pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize", "page_size", reader)
                }
                2 -> {
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                }
                3 -> {
                    list = listOfPlayActivityInvitationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list", reader)
                }
                4 -> {
                    // The bit is cleared even for a JSON null, so an explicit null counts as
                    // present.
                    maxId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    minId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    sessionId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
            }
        }
        reader.endObject()

        // All optional properties were present, so the primary constructor can be used
        if (mask == -113) {
            // -113 is -1 with 0x70 cleared, meaning all three optional keys were seen; with only
            // session_id missing, mask is -1 & ~0x30 = -49, and the defaults path is taken.
            @Suppress("UNCHECKED_CAST")
            return PlayActivityInvitationStagesResponse(
                pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "page_number", reader),
                pageSize = pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
                total = total ?: throw Util.missingProperty("total", "total", reader),
                list = list ?: throw Util.missingProperty("list", "list", reader),
                maxId = maxId,
                minId = minId,
                sessionId = sessionId
            )
        }

        var localConstructor: Constructor<PlayActivityInvitationStagesResponse>? = constructorRef
        if (localConstructor == null) {
            // The seven property types, then an Int mask, then the marker type that sets this
            // constructor apart.
            localConstructor = PlayActivityInvitationStagesResponse::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                List::class.java,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = localConstructor
        }

        // Required values are checked in parameter order, so the error names pageNumber first when
        // several are missing; the trailing null fills the marker slot.
        return localConstructor!!.newInstance(
            pageNumber ?: throw Util.missingProperty("pageNumber", "page_number", reader),
            pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
            total ?: throw Util.missingProperty("total", "total", reader),
            list ?: throw Util.missingProperty("list", "list", reader),
            maxId,
            minId,
            sessionId,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: PlayActivityInvitationStagesResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written in the order of options, optional ones included even when their
        // value is null.
        writer.beginObject()
        writer.name("page_number")
        intAdapter.toJson(writer, value.pageNumber)

        writer.name("page_size")
        intAdapter.toJson(writer, value.pageSize)

        writer.name("total")
        intAdapter.toJson(writer, value.total)

        writer.name("list")
        listOfPlayActivityInvitationAdapter.toJson(writer, value.list)

        writer.name("max_id")
        nullableLongAdapter.toJson(writer, value.maxId)

        writer.name("min_id")
        nullableLongAdapter.toJson(writer, value.minId)

        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value.sessionId)

        writer.endObject()
    }
}
