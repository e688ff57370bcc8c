/*
 * Converts MyPostsListResponse to and from a JSON object with the keys cursor, total and list. A
 * delegate adapter for each field is taken from the Moshi instance at construction, and both
 * directions route every value through them. fromJson reads each key, turns it into an index
 * through the options table and dispatches on that index. total and list must be present and
 * non-null, while cursor may be null or missing, and a missing cursor leaves the class default in
 * place.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.PostModel

class MyPostsListResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MyPostsListResponse>() {
    /**
     * selectName returns a key's position in this table (cursor 0, total 1, list 2), and the when
     * in fromJson branches on those numbers, so reordering the names means renumbering the
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cursor", "total", "list")

    /**
     * The boxed Long type lets a JSON null decode to a null cursor instead of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "cursor")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "total")

    /**
     * The element type is part of the requested type, so each list entry is decoded by the
     * PostModel adapter.
     */
    private val listOfPostModelAdapter: JsonAdapter<List<PostModel>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PostModel::class.java),
            emptySet(),
            "list",
        )

    override fun toString(): String = "GeneratedJsonAdapter(MyPostsListResponse)"

    override fun fromJson(reader: JsonReader): MyPostsListResponse {
        reader.beginObject()
        var cursor: Long? = null
        // The flag separates an explicit "cursor": null, which yields null, from a missing cursor
        // key, which takes the constructor default.
        var cursorSet = false
        var total: Int? = null
        var list: List<PostModel>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cursor = nullableLongAdapter.fromJson(reader)
                    cursorSet = true
                }
                // A present but null total throws unexpectedNull; if a key repeats, the last value
                // wins.
                1 -> total =
                    intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("total", "total", reader)
                2 -> list =
                    listOfPostModelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("list", "list", reader)
                -1 -> {
                    // Both the unknown name and its whole value are consumed so the reader stays
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked only after the whole object is read, so a key that never
        // appeared throws missingProperty rather than unexpectedNull.
        val totalValue = total ?: throw Util.missingProperty("total", "total", reader)
        val listValue = list ?: throw Util.missingProperty("list", "list", reader)
        // An absent cursor falls back to the class's default value
        return if (cursorSet) {
            MyPostsListResponse(
                cursor = cursor,
                total = totalValue,
                list = listValue,
            )
        } else {
            MyPostsListResponse(
                total = totalValue,
                list = listValue,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: MyPostsListResponse?,
    ) {
        if (value_ == null) {
            // Null input is rejected; callers that need null output use nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cursor")
        nullableLongAdapter.toJson(writer, value_.cursor)

        writer.name("total")
        intAdapter.toJson(writer, value_.total)

        writer.name("list")
        listOfPostModelAdapter.toJson(writer, value_.list)

        writer.endObject()
    }
}
