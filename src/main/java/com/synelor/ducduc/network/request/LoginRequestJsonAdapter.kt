/*
 * Converts LoginRequest to and from a JSON object with Moshi, mapping nine snake_case keys to the
 * constructor parameters of the same names. fromJson reads keys in any order through the options
 * table and records which optional parameters arrived in a bit mask. It then calls the constructor
 * directly, or calls a reflective defaults constructor that is cached in constructorRef. toJson
 * writes all nine keys in a fixed order, using the same per-type adapters that reading uses.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginRequestJsonAdapter(moshi: Moshi) : JsonAdapter<LoginRequest>() {
    /**
     * The index order here drives the selectName branches in fromJson, with identity_token at 0
     * and email at 8, so adding or reordering a key means updating both the branches and the mask
     * bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "identity_token",
        "source",
        "captcha_rand_str",
        "captcha_ticket",
        "valid_code",
        "language",
        "openid",
        "name",
        "email",
    )

    /**
     * Shared by identity_token and language; it yields a non-null String, so a JSON null under
     * either key becomes an error in fromJson rather than a stored value.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "identity_token")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "source")

    /**
     * Reused for all six nullable string keys, not only captcha_rand_str.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "captcha_rand_str")

    /**
     * Filled on the first read that lacks an optional key and reused after that; it is volatile so
     * other threads see the cached value, and a race only means the lookup runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<LoginRequest>? = null

    /**
     * Capacity 34 matches the final length: 21 characters of prefix, 12 of the class name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("LoginRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): LoginRequest {
        reader.beginObject()
        var identity_token: String? = null
        var source: Int? = null
        var captcha_rand_str: String? = null
        var captcha_ticket: String? = null
        var valid_code: String? = null
        var language: String? = null
        var openid: String? = null
        var name: String? = null
        var email: String? = null
        // Starts with all bits set, and each optional key that is read clears the bit at its
        // parameter position (captcha_rand_str clears bit 2, email clears bit 8); bits 0 and 1 are
        // never cleared because identity_token and source have no default.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for a key not in options, so both its name and its
                    // whole value are consumed to keep the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for this required key throws here; an absent key is
                    // caught only when the object is built.
                    identity_token = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "identity_token",
                            "identity_token",
                            reader
                        )
                }

                1 -> {
                    source = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("source", "source", reader)
                }

                2 -> {
                    captcha_rand_str = nullableStringAdapter.fromJson(reader)
                    // Clears bit 2 even when the value read is null, because an explicit null
                    // still counts as supplied and must override any default.
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    captcha_ticket = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    valid_code = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    // language may be absent, but if present it may not be null; its bit 5 is
                    // cleared only after a non-null read.
                    language = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("language", "language", reader)
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    openid = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }

                7 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }

                8 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffe03 means bits 2 through 8 are all clear, so every optional key appeared, no
        // defaults are needed and language!! cannot fail.
        if (mask == 0xfffffe03.toInt()) {
            return LoginRequest(
                identity_token = identity_token ?: throw Util.missingProperty(
                    "identity_token",
                    "identity_token",
                    reader
                ),
                source = source ?: throw Util.missingProperty("source", "source", reader),
                captcha_rand_str = captcha_rand_str,
                captcha_ticket = captcha_ticket,
                valid_code = valid_code,
                language = language!!,
                openid = openid,
                name = name,
                email = email,
            )
        } else {
            // At least one optional key was missing, and the synthetic constructor fills in the
            // class default for every parameter whose bit is still set; for example, if only
            // identity_token, source and language are given, the mask is 0xffffffdf, so the nulls
            // passed for the other six are replaced by defaults.
            val localConstructor: Constructor<LoginRequest> = this.constructorRef
                ?: LoginRequest::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The required keys are checked again here, because the mask does not track them.
            return localConstructor.newInstance(
                identity_token ?: throw Util.missingProperty(
                    "identity_token",
                    "identity_token",
                    reader
                ),
                source ?: throw Util.missingProperty("source", "source", reader),
                captcha_rand_str,
                captcha_ticket,
                valid_code,
                language,
                openid,
                name,
                email,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LoginRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order, and nullable fields go through
        // nullableStringAdapter, so a null value is handed to the writer instead of throwing.
        writer.beginObject()
        writer.name("identity_token")
        stringAdapter.toJson(writer, value_.identity_token)
        writer.name("source")
        intAdapter.toJson(writer, value_.source)
        writer.name("captcha_rand_str")
        nullableStringAdapter.toJson(writer, value_.captcha_rand_str)
        writer.name("captcha_ticket")
        nullableStringAdapter.toJson(writer, value_.captcha_ticket)
        writer.name("valid_code")
        nullableStringAdapter.toJson(writer, value_.valid_code)
        writer.name("language")
        stringAdapter.toJson(writer, value_.language)
        writer.name("openid")
        nullableStringAdapter.toJson(writer, value_.openid)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }
}
