/*
 * Converts UsersDislikeRequest to and from a JSON object with the single key user_id. Unlike the
 * other adapters, nothing here fails for a missing or null value: an absent key and a JSON null
 * both yield a null userId.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UsersDislikeRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UsersDislikeRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "userId")

    /**
     * Capacity 41 equals 21 prefix characters, 19 for the class name and one parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("UsersDislikeRequest").append(')') }

    override fun fromJson(reader: JsonReader): UsersDislikeRequest {
        var userId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> userId = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return UsersDislikeRequest(
            userId = userId
        )
    }

    /**
     * Writes user_id even when it is null; a writer not set to serialize nulls drops that key and
     * leaves an empty object.
     */
    override fun toJson(writer: JsonWriter, value_: UsersDislikeRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }
}
