/*
 * Converts UserApiModel to and from a JSON object whose keys avatar_url, id and login are all
 * required. fromJson collects each recognised key into a nullable local and skips any other key.
 * It builds the model only after endObject, so a missing key can be detected at the end.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserApiModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserApiModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "avatar_url",
        "id",
        "login"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "avatarUrl")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    override fun toString(): String {
        // Capacity 34 is the length of GeneratedJsonAdapter(UserApiModel): 21 + 12 + 1.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("UserApiModel").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): UserApiModel {
        var avatarUrl: String? = null
        var id: Int? = null
        var login: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null fails here with unexpectedNull, which names both the
                // property avatarUrl and the JSON key avatar_url.
                0 -> avatarUrl = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("avatarUrl", "avatar_url", reader)

                1 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                2 -> login = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("login", "login", reader)
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and fails with missingProperty. A
        // repeated key keeps its last value.
        return UserApiModel(
            avatarUrl = avatarUrl ?: throw Util.missingProperty("avatarUrl", "avatar_url", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            login = login ?: throw Util.missingProperty("login", "login", reader)
        )
    }

    /**
     * Writes all three keys in the order of options. A null model throws instead of producing JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, value_: UserApiModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatar_url")
        stringAdapter.toJson(writer, value_.avatarUrl)
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("login")
        stringAdapter.toJson(writer, value_.login)
        writer.endObject()
    }
}
