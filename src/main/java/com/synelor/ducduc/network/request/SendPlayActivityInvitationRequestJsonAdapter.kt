/*
 * Converts SendPlayActivityInvitationRequest to and from a JSON object with the keys script_uid,
 * user_input and half. fromJson reads the keys in any order into locals and records in mask0
 * whether half appeared. If half appeared it calls the plain constructor; otherwise it calls a
 * cached reflective constructor, so half takes its declared default. toJson writes all three keys
 * in a fixed order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SendPlayActivityInvitationRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SendPlayActivityInvitationRequest>() {
    /**
     * selectName returns indices in this order: 0 script_uid, 1 user_input, 2 half.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("script_uid", "user_input",
        "half")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "scriptUid")

    private val nullableUserInputAdapter: JsonAdapter<UserInput> =
        moshi.adapter(UserInput::class.java, emptySet(), "userInput")

    private val nullableBooleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "half")

    /**
     * Set by the first fromJson call that lacks half. Concurrent first calls may each look the
     * constructor up, and each stores the same one.
     */
    @Volatile
    private var constructorRef: Constructor<SendPlayActivityInvitationRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SendPlayActivityInvitationRequest)"

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader): SendPlayActivityInvitationRequest? {
        var scriptUid: String? = null
        var userInput: UserInput? = null
        var half: Boolean? = null
        // A set bit marks a parameter that should take its default. Only bit 2 (half) is ever
        // cleared, because the other two parameters are required.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for script_uid or user_input fails at once with unexpectedNull.
                    // A repeated key overwrites the earlier value.
                    scriptUid = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("scriptUid", "script_uid", reader)
                }
                1 -> {
                    userInput = this.nullableUserInputAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("userInput", "user_input", reader)
                }
                2 -> {
                    half = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bit 2 cleared is -5, so this branch runs only when half appeared in the input,
        // even as null.
        if (mask0 == -5) {
            @Suppress("UNCHECKED_CAST")
            return SendPlayActivityInvitationRequest(
                scriptUid = scriptUid ?: throw Util.missingProperty("scriptUid", "script_uid",
                    reader),
                userInput = userInput ?: throw Util.missingProperty("userInput", "user_input",
                    reader),
                half = half
            )
        }

        // The extra int carries mask0 and the trailing null fills the marker slot. With mask0
        // still -1, half gets its default, and absent required keys still fail with
        // missingProperty.
        @Suppress("UNCHECKED_CAST")
        return (this.constructorRef ?:
        SendPlayActivityInvitationRequest::class.java.getDeclaredConstructor(String::class.java,
            UserInput::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(
            scriptUid ?: throw Util.missingProperty("scriptUid", "script_uid", reader),
            userInput ?: throw Util.missingProperty("userInput", "user_input", reader),
            half,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: SendPlayActivityInvitationRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("script_uid")
        this.stringAdapter.toJson(writer, value_.scriptUid)
        writer.name("user_input")
        this.nullableUserInputAdapter.toJson(writer, value_.userInput)
        writer.name("half")
        this.nullableBooleanAdapter.toJson(writer, value_.half)
        writer.endObject()
    }
}
