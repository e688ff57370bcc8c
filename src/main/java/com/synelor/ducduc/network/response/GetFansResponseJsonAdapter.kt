/*
 * Converts GetFansResponse to and from JSON by hand, using Moshi's streaming reader and writer.
 * fromJson matches each key by index against the options table and hands its value to a per-type
 * adapter built once in the constructor. It then builds the object, failing if a required field
 * was absent or null. toJson writes all seven keys in a fixed order through the same adapters.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.domain.FollowModel

/**
 * 粉丝列表-响应结果解析
 */
class GetFansResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GetFansResponse>() {
    /**
     * The order of these names fixes the indices that selectName returns in fromJson, so adding or
     * moving a name here means shifting the matching when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("page_number",
        "page_size", "total", "list", "max_id", "min_id", "session_id")

    /**
     * One Int adapter is shared by all three integer fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "pageNumber")

    private val listOfFollowModelAdapter: JsonAdapter<List<FollowModel>> = moshi.adapter(Types.newParameterizedType(List::class.java, FollowModel::class.java), emptySet(), "list")

    /**
     * Uses the boxed Long type so a JSON null is read as null instead of failing, which lets maxId
     * and minId stay unset.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "maxId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "sessionId")

    override fun fromJson(reader: JsonReader): GetFansResponse {
        // Every local starts as null, so after the loop a null means the key never appeared or,
        // for an optional field, was null.
        var pageNumber: Int? = null
        var pageSize: Int? = null
        var total: Int? = null
        var list: List<FollowModel>? = null
        var maxId: Long? = null
        var minId: Long? = null
        var sessionId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for a key not listed; for
            // example, "total" gives 2.
            when (reader.selectName(options)) {
                // A JSON null in a required field throws here at once, before the missing-property
                // check after the loop.
                0 -> pageNumber = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("pageNumber", "page_number", reader)
                1 -> pageSize = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("pageSize", "page_size", reader)
                2 -> total = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("total", "total", reader)
                3 -> list = listOfFollowModelAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("list", "list", reader)
                // Optional keys accept null, and a repeated key of any kind simply overwrites the
                // earlier value.
                4 -> maxId = nullableLongAdapter.fromJson(reader)
                5 -> minId = nullableLongAdapter.fromJson(reader)
                6 -> sessionId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be consumed as well as the name, or the next selectName would
                    // meet the stray value instead of a key.
                    reader.skipValue()
                }
            }
        }
        // Required fields are checked only after the closing brace has been read.
        reader.endObject()
        // A body lacking "list" fails here even when every other key is present; the optional
        // three default to null.
        return GetFansResponse(
            pageNumber = pageNumber ?: throw
                    Util.missingProperty("pageNumber", "page_number", reader),
            pageSize = pageSize ?: throw
                    Util.missingProperty("pageSize", "page_size", reader),
            total = total ?: throw
                    Util.missingProperty("total", "total", reader),
            list = list ?: throw
                    Util.missingProperty("list", "list", reader),
            maxId = maxId,
            minId = minId,
            sessionId = sessionId,
        )
    }

    /**
     * The adapter handles only a present object, so callers needing null must wrap it with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: GetFansResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys come out in this same order every time, whatever order fromJson saw them in.
        writer.beginObject()
        writer.name("page_number")
        intAdapter.toJson(writer, value_.pageNumber)
        writer.name("page_size")
        intAdapter.toJson(writer, value_.pageSize)

        writer.name("total")
        intAdapter.toJson(writer, value_.total)

        writer.name("list")
        listOfFollowModelAdapter.toJson(writer, value_.list)

        writer.name("max_id")
        nullableLongAdapter.toJson(writer, value_.maxId)

        writer.name("min_id")
        nullableLongAdapter.toJson(writer, value_.minId)

        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value_.sessionId)
        writer.endObject()
    }

    /**
     * Gives the label shown when this adapter is printed, for example in logs or error messages.
     */
    override fun toString(): String =
        buildString(37) {
            append("GeneratedJsonAdapter(")
            append("GetFansResponse")
            append(')')
        }
}
