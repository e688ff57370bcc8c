/*
 * Converts LikeDetail to and from JSON, translating the keys num_like and is_cur_user_like_work to
 * numLike and isCurUserLikeWork. fromJson reads the keys in any order into nullable locals and
 * skips any other key. It constructs the object only when both values were found. toJson writes
 * both values back under their JSON names.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LikeDetailJsonAdapter(moshi: Moshi) : JsonAdapter<LikeDetail>() {
    private val options: JsonReader.Options = JsonReader.Options.of("num_like",
            "is_cur_user_like_work")

    /**
     * num_like is read as an Int, so a value outside the Int range or with a fraction makes the
     * reader throw rather than being clamped.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "numLike")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isCurUserLikeWork")

    override fun fromJson(reader: JsonReader): LikeDetail {
        var numLike: Int? = null
        var isCurUserLikeWork: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The error helpers take both the Kotlin name and the JSON key, so a failure
                    // message for this field names both numLike and num_like.
                    numLike = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("numLike",
                        "num_like", reader)
                }
                1 -> {
                    isCurUserLikeWork = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isCurUserLikeWork", "is_cur_user_like_work", reader)
                }
            }
        }
        reader.endObject()
        // For example, {"num_like": 3} without the other key throws missingProperty for
        // isCurUserLikeWork instead of defaulting it to false.
        return LikeDetail(
            numLike = numLike ?: throw Util.missingProperty("numLike", "num_like", reader),
            isCurUserLikeWork = isCurUserLikeWork ?: throw Util.missingProperty("isCurUserLikeWork",
                "is_cur_user_like_work", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LikeDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("num_like")
        intAdapter.toJson(writer, value_.numLike)
        writer.name("is_cur_user_like_work")
        booleanAdapter.toJson(writer, value_.isCurUserLikeWork)
        writer.endObject()
    }

    /**
     * 32 is the exact result length: 21 for the prefix, 10 for LikeDetail and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("LikeDetail").append(')')
    }
}
