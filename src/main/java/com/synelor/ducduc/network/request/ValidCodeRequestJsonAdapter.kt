/*
 * Converts ValidCodeRequest to and from a JSON object with four string keys, and one shared String
 * adapter reads and writes all of them. fromJson accepts the keys in any order and skips unknown
 * ones. A JSON null fails at once with unexpectedNull, but a key that never appears fails only
 * after the object closes, with missingProperty. A repeated key keeps its last value. No parameter
 * has a default, so no mask is kept and the constructor is called directly. toJson writes the four
 * keys in a fixed order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ValidCodeRequestJsonAdapter (moshi: Moshi) : JsonAdapter<ValidCodeRequest>(){

    /**
     * selectName returns the position of a name in this list, so user_device is 0 and
     * captcha_ticket is 3 in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_device", "channel", "captcha_rand_str", "captcha_ticket")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "user_device")

    override fun fromJson(reader: JsonReader): ValidCodeRequest?{
        var user_device: String? = null
        var channel: String? = null
        var captcha_rand_str: String? = null
        var captcha_ticket: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    user_device = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_device", "user_device", reader)
                }
                1 -> {
                    channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channel", "channel", reader)
                }
                2 -> {
                    captcha_rand_str = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("captcha_rand_str", "captcha_rand_str", reader)
                }
                3 -> {
                    captcha_ticket = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("captcha_ticket", "captcha_ticket", reader)
                }
            }
        }
        reader.endObject()
        // Example: {"channel":"a","user_device":"b","captcha_rand_str":"c"} reads without error
        // but throws missingProperty for captcha_ticket here.
        return ValidCodeRequest(
            user_device = user_device ?: throw Util.missingProperty("user_device", "user_device", reader),
            channel = channel ?: throw Util.missingProperty("channel", "channel", reader),
            captcha_rand_str = captcha_rand_str ?: throw Util.missingProperty("captcha_rand_str", "captcha_rand_str", reader),
            captcha_ticket = captcha_ticket ?: throw Util.missingProperty("captcha_ticket", "captcha_ticket", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ValidCodeRequest?) {
        // A null value throws here instead of writing JSON null, and the message points callers to
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject ()
        writer.name("user_device")
        stringAdapter.toJson(writer, value_.user_device)
        writer.name("channel")
        stringAdapter.toJson(writer, value_.channel)
        writer.name("captcha_rand_str")
        stringAdapter.toJson(writer, value_.captcha_rand_str)
        writer.name("captcha_ticket")
        stringAdapter.toJson(writer, value_.captcha_ticket)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(ValidCodeRequest)") }
}
