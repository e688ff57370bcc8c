/*
 * Converts Captcha objects to and from JSON objects with the keys "ret", "randstr" and "ticket",
 * passing each value to an Int or String adapter taken from the Moshi instance at construction.
 * Reading collects the values into nullable locals in whatever order the keys arrive, and builds
 * the Captcha only after the object ends, so a missing or null key throws instead of producing a
 * partial object.
 */
package com.synelor.ducduc.ui.screens.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```kotlin
 * [JsonClass(generateAdapter = true)]
 * data class Captcha(
 *     val ret: Int,
 *     val randstr: String,
 *     val ticket: String,
 * )
 * ```
 */
public class CaptchaJsonAdapter(moshi: Moshi) : JsonAdapter<Captcha>() {
    public override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter").append('(').append("Captcha").append(')')
        }

    /**
     * selectName returns the index of a key in this list, so 0, 1 and 2 must stay in step with the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ret", "randstr", "ticket")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
            emptySet(), "ret")

    /**
     * This one String adapter reads and writes both randstr and ticket.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "randstr")

    public override fun fromJson(reader: JsonReader): Captcha {
        var _reader: JsonReader = reader
        _reader.beginObject()
        var ret: Int? = null
        var randstr: String? = null
        var ticket: String? = null
        while (_reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (_reader.selectName(options)) {
                0 -> ret  = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("ret", "ret",
                        _reader)
                1 -> randstr  = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("randstr",
                        "randstr", _reader)
                2 -> ticket  = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("ticket",
                        "ticket", _reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // A key that never appeared leaves its local null, so input such as {"ret":0,"ticket":"t"}
        // fails here on randstr.
        return Captcha(
            ret = ret ?: throw Util.missingProperty("ret", "ret", _reader),
            randstr = randstr ?: throw Util.missingProperty("randstr", "randstr", _reader),
            ticket = ticket ?: throw Util.missingProperty("ticket", "ticket", _reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Captcha?) {
        // A null Captcha is rejected, so callers must wrap this adapter with nullSafe to write
        // nulls.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are always written, in the same order as the options list.
        writer.beginObject()
        writer.name("ret")
        intAdapter.toJson(writer, value_.ret)
        writer.name("randstr")
        stringAdapter.toJson(writer, value_.randstr)
        writer.name("ticket")
        stringAdapter.toJson(writer, value_.ticket)
        writer.endObject()
    }
}
