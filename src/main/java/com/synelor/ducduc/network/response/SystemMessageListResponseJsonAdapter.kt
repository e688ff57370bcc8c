/*
 * Converts SystemMessageListResponse to and from a JSON object with eight snake_case keys, handing
 * each value to an adapter fetched once from the Moshi instance. fromJson reads keys in any order
 * into nullable locals, rejects null or absent required fields, and records in a bit mask which of
 * the three optional fields appeared. When all three appeared it calls the primary constructor;
 * otherwise it builds the object through a reflected constructor that also takes the mask, cached
 * in constructorRef. toJson writes all eight keys in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.SystemMessage
import java.lang.reflect.Constructor

class SystemMessageListResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SystemMessageListResponse>() {
    /**
     * Order matters: selectName returns the index into this list, and the when branches 0 to 7 in
     * fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "page_number",
        "page_size",
        "min_id",
        "max_id",
        "total",
        "sum",
        "list",
        "session_id",
    )

    /**
     * One adapter serves all four Int fields: page_number, page_size, total and sum.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "pageNumber")

    /**
     * Shared by min_id and max_id, both of which may hold JSON null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "minId")

    private val listOfSystemMessageAdapter: JsonAdapter<List<SystemMessage>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SystemMessage::class.java), emptySet(), "list")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "sessionId")

    /**
     * Caches the reflective constructor lookup; volatile so a value set by one thread is seen by
     * others, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SystemMessageListResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SystemMessageListResponse)"

    override fun fromJson(reader: JsonReader): SystemMessageListResponse {
        var pageNumber: Int? = null
        var pageSize: Int? = null
        var minId: Long? = null
        var maxId: Long? = null
        var total: Int? = null
        var sum: Int? = null
        var list: List<SystemMessage>? = null
        var sessionId: String? = null
        // Starts with every bit set; reading min_id, max_id or session_id clears bit 2, 3 or 7,
        // matching their parameter positions. A bit still set later asks the constructor to use
        // that parameter's default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pageNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "pageNumber",
                    "page_number",
                    reader,
                )
                1 -> pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "pageSize",
                    "page_size",
                    reader,
                )
                2 -> {
                    minId = nullableLongAdapter.fromJson(reader)
                    // Cleared even when the JSON value is null, so an explicit null replaces the
                    // default instead of leaving it.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    maxId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "total",
                    "total",
                    reader,
                )
                5 -> sum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sum", "sum", reader)
                6 -> list = listOfSystemMessageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "list",
                    "list",
                    reader,
                )
                7 -> {
                    sessionId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                -1 -> {
                    // Unknown key: selectName did not consume the name, so skip the name and then
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff73 is -1 with bits 2, 3 and 7 cleared, so this branch runs only when all three
        // optional keys were read. Example: a payload with min_id but no max_id or session_id
        // leaves mask at 0xfffffffb and takes the else branch.
        if (mask == 0xffffff73.toInt()) {
            return SystemMessageListResponse(
                pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "page_number", reader),
                pageSize = pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
                minId = minId,
                maxId = maxId,
                total = total ?: throw Util.missingProperty("total", "total", reader),
                sum = sum ?: throw Util.missingProperty("sum", "sum", reader),
                list = list ?: throw Util.missingProperty("list", "list", reader),
                sessionId = sessionId,
            )
        } else {
            // Looks up the constructor that takes the eight values plus an int mask and a marker,
            // only on first use; later calls reuse constructorRef.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: run {
                val constructor = SystemMessageListResponse::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Long::class.javaObjectType, Long::class.javaObjectType,
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
                constructor
            }
            // Required fields still throw when absent; the trailing mask and null marker let the
            // absent optional fields fall back on their defaults.
            return localConstructor.newInstance(
                pageNumber ?: throw Util.missingProperty("pageNumber", "page_number", reader),
                pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
                minId,
                maxId,
                total ?: throw Util.missingProperty("total", "total", reader),
                sum ?: throw Util.missingProperty("sum", "sum", reader),
                list ?: throw Util.missingProperty("list", "list", reader),
                sessionId,
                mask,
                null,
            )
        }
    }

    /**
     * Writes all eight keys in declaration order; a null value_ is refused instead of being
     * written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: SystemMessageListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("page_number")
        intAdapter.toJson(writer, value_.pageNumber)
        writer.name("page_size")
        intAdapter.toJson(writer, value_.pageSize)
        writer.name("min_id")
        nullableLongAdapter.toJson(writer, value_.minId)
        writer.name("max_id")
        nullableLongAdapter.toJson(writer, value_.maxId)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("sum")
        intAdapter.toJson(writer, value_.sum)
        writer.name("list")
        listOfSystemMessageAdapter.toJson(writer, value_.list)
        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value_.sessionId)
        writer.endObject()
    }
}
