/*
 * Converts UsersTipOffRequest to and from a JSON object with the keys "type" and "id", and one
 * String adapter serves both. fromJson accepts the keys in any order and skips unknown ones. It
 * rejects an id that is JSON null or absent, and a repeated key keeps its last value. A bit mask
 * records whether "type" was seen, which picks between the plain constructor and a default-aware
 * one that is looked up by reflection and then cached. toJson always writes both keys, so a
 * defaulted type is written out.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UsersTipOffRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UsersTipOffRequest>() {

    /**
     * selectName returns the position of a name in this list, so "type" is 0 and "id" is 1 in the
     * when below.
     */
    private val options = JsonReader.Options.of("type", "id")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<UsersTipOffRequest>? = null

    override fun fromJson(reader: JsonReader): UsersTipOffRequest {
        var type: String? = null
        var id: String? = null

        reader.beginObject()
        // With all bits set, every defaultable parameter counts as missing; bit 0 stands for type.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    // Clears bit 0 (-1 and -2 gives -2) to mark type as supplied.
                    mask = mask and -2
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Example: {"type":"x","id":"7"} leaves the mask at -2 and uses the plain constructor,
        // while {"id":"7"} keeps -1 and takes the else branch.
        return if (mask == -2) {
            UsersTipOffRequest(
                type!!,
                id ?: throw Util.missingProperty("id", "id", reader)
            )
        } else {
            // "type" was absent: use the synthetic constructor so its default applies
            val localConstructor = constructorRef ?:
            (UsersTipOffRequest::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )).also { constructorRef = it }

            // The arguments follow the looked-up signature: a null type, the id, the mask whose
            // set bit 0 asks for the default type, and a null marker.
            localConstructor.newInstance(
                type, id
                ?: throw Util.missingProperty("id", "id", reader), mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: UsersTipOffRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("UsersTipOffRequest").append(')')
    }
}
