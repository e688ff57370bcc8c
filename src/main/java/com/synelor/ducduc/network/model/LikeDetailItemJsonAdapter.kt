/*
 * Converts LikeDetailItem to and from a JSON object with the required keys count and liked.
 * fromJson gathers both values into nullable locals and skips unknown keys. It builds the item
 * only when both keys were present and non-null. toJson always writes both keys in the same order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LikeDetailItemJsonAdapter(moshi: Moshi) : JsonAdapter<LikeDetailItem>() {
    /**
     * Indices 0 and 1 select the branches in fromJson; changing this order would swap where count
     * and liked are stored.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "liked")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
            "count")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "liked")

    override fun fromJson(reader: JsonReader): LikeDetailItem {
        var count: Long? = null
        var liked: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws immediately; an absent key is reported later by
                    // missingProperty, after the loop.
                    count = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count",
                        "count", reader)
                }
                1 -> {
                    liked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liked",
                        "liked", reader)
                }
            }
        }
        reader.endObject()
        return LikeDetailItem(
            count = count ?: throw Util.missingProperty("count", "count", reader),
            liked = liked ?: throw Util.missingProperty("liked", "liked", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LikeDetailItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        longAdapter.toJson(writer, value_.count)
        writer.name("liked")
        booleanAdapter.toJson(writer, value_.liked)
        writer.endObject()
    }

    /**
     * Capacity 36 matches the result: 21 prefix characters, 14 for LikeDetailItem and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("LikeDetailItem").append(')')
    }
}
