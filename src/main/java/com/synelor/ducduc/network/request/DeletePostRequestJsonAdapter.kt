/*
 * Converts DeletePostRequest to and from a JSON object with one optional key, uid. fromJson tracks
 * in a bit mask whether uid appeared. If it did, fromJson calls the primary constructor directly;
 * otherwise it reflects on the Kotlin default-arguments constructor once, caches it in a volatile
 * field and lets the mask apply the declared default. toJson always writes the uid key.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeletePostRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeletePostRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uid")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "uid")

    @Volatile
    private var constructorRef: Constructor<DeletePostRequest>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("DeletePostRequest")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): DeletePostRequest {
        var uid: String? = null
        // Bit 0 is cleared when uid is read, including a JSON null value, so {"uid": null} and {}
        // take different paths that both end with a null uid.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                    0 -> {
            uid = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x0000000000000001.inv()
            }
            -1 -> {
                reader.skipName()
            reader.skipValue()
            }
        }
        }
        reader.endObject()
        // 0xFFFFFFFE as an Int is -2, the value left after clearing bit 0; an object without uid
        // keeps -1.
        if (mask0 == 0x00000000FFFFFFFE.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return DeletePostRequest(
                    uid
            )
        } else {
            // Field was absent: let the defaults constructor fill it in via the mask
            val localConstructor: Constructor<DeletePostRequest> = this.constructorRef ?:
            DeletePostRequest::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Arguments are the uid, the mask and null for the marker parameter, in the order of
            // the lookup above.
            return localConstructor.newInstance(
                    uid,
                    mask0,
            null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeletePostRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        nullableStringAdapter.toJson(writer, value_.uid)
        writer.endObject()
    }
}
