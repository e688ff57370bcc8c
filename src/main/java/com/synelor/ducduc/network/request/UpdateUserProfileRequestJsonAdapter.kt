/*
 * Reads and writes UpdateUserProfileRequest as a JSON object with five optional string keys, all
 * handled by one nullable string adapter. fromJson records in a bit mask which keys it actually
 * saw. It then calls either the normal constructor or the Kotlin defaults constructor, so absent
 * keys take their declared defaults. toJson always hands all five keys to the writer.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class UpdateUserProfileRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UpdateUserProfileRequest>() {
    /**
     * Indexes 0 to 4 from selectName map to bits 0 to 4 of the mask in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("avatar", "user_name",
        "description", "background", "invitation_code")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "avatar")

    /**
     * Holds the defaults constructor, looked up on first need and then reused; it is volatile so a
     * value stored on one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<UpdateUserProfileRequest>? = null

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("UpdateUserProfileRequest").append(')') }

    override fun fromJson(reader: JsonReader): UpdateUserProfileRequest {
        var avatar: String? = null
        var userName: String? = null
        var description: String? = null
        var background: String? = null
        var invitationCode: String? = null
        // Each bit cleared marks a parameter read from the JSON.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 0 here, like bits 1 to 4 below, marks the key as present. A key
                    // sent as JSON null still clears its bit.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    userName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    background = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    invitationCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // With bits 0 to 4 all cleared the mask is 0xffffffe0, meaning every key arrived. For
        // example, if only user_name is sent, the mask is 0xfffffffd with just bit 1 clear, so the
        // reflective path below runs.
        if (mask == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return UpdateUserProfileRequest(
                avatar = avatar,
                userName = userName,
                description = description,
                background = background,
                invitationCode = invitationCode
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        var localConstructor = this.constructorRef
        if (localConstructor == null) {
            // The parameter list must match the data class exactly: five String parameters, then
            // the Int mask and the marker type. Adding or reordering a property means changing
            // both this lookup and the newInstance call.
            localConstructor =
                UpdateUserProfileRequest::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor}
        // Set bits tell the defaults constructor which parameters to replace with their declared
        // defaults, and the final null fills the marker slot.
        return localConstructor.newInstance(
            avatar,
            userName,
            description,
            background,
            invitationCode,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateUserProfileRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written whether null or not; with a writer that does not serialize nulls,
        // the null-valued keys are dropped.
        writer.beginObject()
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value_.avatar)
        writer.name("user_name")
        nullableStringAdapter.toJson(writer, value_.userName)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("background")
        nullableStringAdapter.toJson(writer, value_.background)
        writer.name("invitation_code")
        nullableStringAdapter.toJson(writer, value_.invitationCode)
        writer.endObject()
    }
}
