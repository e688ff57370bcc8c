/*
 * Converts between JSON objects and LoginUserInfo for Moshi, handling only the user_id key, whose
 * value may be a string, null or absent.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LoginUserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LoginUserInfo>() {

    private val options: JsonReader.Options = JsonReader.Options.of("user_id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "user_id")

    override fun toString(): String =
        buildString(35) { append("GeneratedJsonAdapter(").append("LoginUserInfo").append(')') }

    override fun fromJson(reader: JsonReader): LoginUserInfo {
        var userId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Any other key is skipped together with its full value.
                    reader.skipName()
                    reader.skipValue()
                }
                // userId stays null when the key is missing or its value is JSON null, and a
                // repeated key keeps the last value read.
                0 -> userId = nullableStringAdapter.fromJson(reader)
                else -> {}
            }
        }
        reader.endObject()
        return LoginUserInfo(user_id = userId)
    }

    override fun toJson(writer: JsonWriter, value_: LoginUserInfo?) {
        if (value_ == null) {
            // Null input is refused; use nullSafe() to write nullable values.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        nullableStringAdapter.toJson(writer, value_.user_id)
        writer.endObject()
    }
}
