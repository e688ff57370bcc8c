/*
 * Reads and writes LoginState as a JSON object with five snake_case keys. fromJson walks the
 * object once and fills local variables by the key's index in the options table. It tracks in
 * mask0 whether the optional is_new key was seen. It then builds the result either directly or
 * through Kotlin's default-argument constructor, which is found by reflection and cached in
 * constructorRef. toJson writes all five keys back in a fixed order.
 */
package com.synelor.ducduc.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginStateJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LoginState>() {
    /**
     * selectName returns a key's position in this list, so the branch indexes in fromJson must
     * follow this order; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token", "refresh_token",
            "access_exp", "refresh_exp", "is_new")

    /**
     * One String adapter serves all four token and expiry fields; it returns null for a JSON null,
     * which fromJson then rejects.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "access_token")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_new")

    /**
     * Holds the synthetic default-argument constructor once it has been looked up; concurrent
     * first calls may each look it up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<LoginState>? = null

    override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("LoginState").append(')') }

    override fun fromJson(reader: JsonReader): LoginState {
        var access_token: String? = null
        var refresh_token: String? = null
        var access_exp: String? = null
        var refresh_exp: String? = null
        var is_new: Boolean? = null
        // Each set bit marks a parameter still to be defaulted; -1 starts with every bit set, and
        // bit 4 (value 16) belongs to is_new, the fifth parameter.
        var mask0 = -1
        reader.beginObject()
        // If a key repeats, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    access_token = stringAdapter.fromJson(reader)
                    // A required field that is present but null fails here at once, naming the
                    // JSON path; an absent one is caught only after the loop, by missingProperty.
                    if (access_token == null) {
                        throw Util.unexpectedNull("access_token", "access_token", reader)
                    }
                }
                1 -> {
                    refresh_token = stringAdapter.fromJson(reader)
                    if (refresh_token == null) {
                        throw Util.unexpectedNull("refresh_token", "refresh_token", reader)
                    }
                }
                2 -> {
                    access_exp = stringAdapter.fromJson(reader)
                    if (access_exp == null) {
                        throw Util.unexpectedNull("access_exp", "access_exp", reader)
                    }
                }
                3 -> {
                    refresh_exp = stringAdapter.fromJson(reader)
                    if (refresh_exp == null) {
                        throw Util.unexpectedNull("refresh_exp", "refresh_exp", reader)
                    }
                }
                4 -> {
                    // An explicit JSON null for is_new still clears the bit, so null is passed
                    // instead of the constructor's default.
                    is_new = nullableBooleanAdapter.fromJson(reader)
                    // Clear the default-value bit for is_new.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The whole value, including any nested arrays or objects, must be consumed so
                    // that the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Worked case: with is_new present, -1 and 0xffffffef give 0xffffffef, so nothing needs a
        // default and the primary constructor is called; with is_new absent, mask0 stays -1 and
        // the else branch runs.
        if (mask0 == 0xffffffef.toInt()) {
            return LoginState(
                access_token = access_token ?: throw Util.missingProperty("access_token",
                        "access_token", reader),
                refresh_token = refresh_token ?: throw Util.missingProperty("refresh_token",
                        "refresh_token", reader),
                access_exp = access_exp ?: throw Util.missingProperty("access_exp",
                        "access_exp", reader),
                refresh_exp = refresh_exp ?: throw Util.missingProperty("refresh_exp",
                        "refresh_exp", reader),
                is_new = is_new
            )
        } else {
            // The synthetic constructor takes the five values, the bit mask and a marker argument
            // passed as null, and it substitutes the default for is_new because bit 4 is still
            // set.
            val localConstructor: Constructor<LoginState> = this.constructorRef ?:
                    LoginState::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                access_token ?: throw Util.missingProperty("access_token", "access_token", reader),
                refresh_token ?: throw Util.missingProperty("refresh_token", "refresh_token", reader),
                access_exp ?: throw Util.missingProperty("access_exp", "access_exp", reader),
                refresh_exp ?: throw Util.missingProperty("refresh_exp", "refresh_exp", reader),
                is_new,
                mask0,
                null
            )
        }
    }

    /**
     * Every key is written, in the same order as the options table; a null is_new is passed to the
     * nullable adapter rather than skipped here.
     */
    override fun toJson(writer: JsonWriter, value_: LoginState?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value_.access_token)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value_.refresh_token)
        writer.name("access_exp")
        stringAdapter.toJson(writer, value_.access_exp)
        writer.name("refresh_exp")
        stringAdapter.toJson(writer, value_.refresh_exp)
        writer.name("is_new")
        nullableBooleanAdapter.toJson(writer, value_.is_new)
        writer.endObject()
    }
}
