/*
 * Moshi adapter that reads and writes UserInfo as a JSON object. fromJson walks the object's keys
 * once, matching each against a fixed name list and passing the value to a per-type adapter
 * obtained from the Moshi instance. UserInfo is built only after the object closes, once user_id
 * is known. toJson writes all four keys in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UserInfo>() {
    /**
     * selectName returns an index into this list, so its order must match the branches in fromJson
     * (0 user_id through 3 follow).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "user_name",
            "avatar", "follow")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "userId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "userName")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "follow")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("UserInfo").append(')')
    }

    override fun fromJson(reader: JsonReader): UserInfo {
        reader.beginObject()
        var userId: String? = null
        var userName: String? = null
        var avatar: String? = null
        var follow: Boolean? = null
        while (reader.hasNext()) {
            // Unmatched names return -1. If a key repeats, its last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for user_id throws here instead of being stored.
                    userId = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("userId", "user_id", reader)
                }

                1 -> userName = nullableStringAdapter.fromJson(reader)
                2 -> avatar = nullableStringAdapter.fromJson(reader)
                3 -> follow = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // If the user_id key never appeared, userId is still null and missingProperty throws. The
        // other fields simply stay null.
        return UserInfo(
            userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
            userName = userName,
            avatar = avatar,
            follow = follow
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserInfo?) {
        // The null check runs before anything is written; callers that need to write null must
        // wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("user_name")
        nullableStringAdapter.toJson(writer, value_.userName)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("follow")
        nullableBooleanAdapter.toJson(writer, value_.follow)
        writer.endObject()
    }
}
