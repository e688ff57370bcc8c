/*
 * Converts between JSON objects and LoginResponse for Moshi, mapping each snake_case key to the
 * property of the same name. fromJson reads the object into nullable locals and then calls the
 * constructor with every argument supplied, so no default values are involved. toJson writes the
 * six keys in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LoginResponse>() {

    /**
     * Index order here must match the when branches in fromJson, from is_new at 0 through
     * user_info at 5.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "is_new", "access_token", "refresh_token",
            "access_exp", "refresh_exp", "user_info",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "is_new")

    /**
     * One String adapter is reused for both tokens and both expiry fields; the name passed here
     * goes into Moshi's error messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "access_token")

    private val nullableLoginUserInfoAdapter: JsonAdapter<LoginUserInfo?> =
        moshi.adapter(LoginUserInfo::class.java, emptySet(), "user_info")

    override fun toString(): String =
        buildString(35) { append("GeneratedJsonAdapter(").append("LoginResponse").append(')') }

    override fun fromJson(reader: JsonReader): LoginResponse {
        var isNew: Boolean? = null
        var accessToken: String? = null
        var refreshToken: String? = null
        var accessExp: String? = null
        var refreshExp: String? = null
        var userInfo: LoginUserInfo? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Keys not in options are dropped along with their whole value, so added
                    // server fields do not break login parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // Required fields fail fast: an explicit JSON null throws unexpectedNull at once,
                // with the key as both the property name and the JSON name.
                0 -> isNew = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "is_new",
                    "is_new",
                    reader
                )
                1 -> accessToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "access_token",
                    "access_token",
                    reader
                )
                2 -> refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "refresh_token",
                    "refresh_token",
                    reader
                )
                3 -> accessExp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "access_exp",
                    "access_exp",
                    reader
                )
                4 -> refreshExp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "refresh_exp",
                    "refresh_exp",
                    reader
                )
                // user_info is the only optional key, and both a JSON null and an absent key leave
                // userInfo null.
                5 -> userInfo = nullableLoginUserInfoAdapter.fromJson(reader)
                else -> {}
            }
        }
        reader.endObject()
        // Any required key never seen throws missingProperty here. The checks run in argument
        // order, so if both tokens are absent the error names access_token.
        return LoginResponse(
            is_new = isNew ?: throw Util.missingProperty("is_new", "is_new", reader),
            access_token = accessToken ?: throw Util.missingProperty("access_token", "access_token", reader),
            refresh_token = refreshToken ?: throw Util.missingProperty("refresh_token", "refresh_token", reader),
            access_exp = accessExp ?: throw Util.missingProperty("access_exp", "access_exp", reader),
            refresh_exp = refreshExp ?: throw Util.missingProperty("refresh_exp", "refresh_exp", reader),
            user_info = userInfo,
        )
    }

    override fun toJson(writer: JsonWriter, value_: LoginResponse?) {
        if (value_ == null) {
            // A null LoginResponse is rejected; wrap the adapter with nullSafe() to allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_new")
        booleanAdapter.toJson(writer, value_.is_new)
        writer.name("access_token")
        stringAdapter.toJson(writer, value_.access_token)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value_.refresh_token)
        writer.name("access_exp")
        stringAdapter.toJson(writer, value_.access_exp)
        writer.name("refresh_exp")
        stringAdapter.toJson(writer, value_.refresh_exp)
        writer.name("user_info")
        // A null user_info is written as null or dropped, according to the writer's serializeNulls
        // setting.
        nullableLoginUserInfoAdapter.toJson(writer, value_.user_info)
        writer.endObject()
    }
}
