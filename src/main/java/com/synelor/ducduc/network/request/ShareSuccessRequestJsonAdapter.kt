/*
 * Converts ShareSuccessRequest to and from a JSON object with the single key uid, which may be
 * absent or null. fromJson records in mask0 whether uid appeared. It then uses either the plain
 * constructor or a cached reflective one that applies uid's default.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ShareSuccessRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ShareSuccessRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uid")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "uid")

    @Volatile
    private var constructorRef: Constructor<ShareSuccessRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ShareSuccessRequest)"

    override fun fromJson(reader: JsonReader): ShareSuccessRequest? {
        var uid: String? = null
        // Bit 0 stands for uid; while it is set, the reflective constructor uses the default.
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
                    // A JSON null is accepted and still clears the bit, so it counts as present.
                    uid = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bit 0 cleared is -2, meaning uid was in the input.
        if (mask0 == -2) {
            @Suppress("UNCHECKED_CAST")
            return ShareSuccessRequest(
                uid = uid
            )
        }

        // Reached only for an object without uid. mask0 is then -1 and uid is null, so the
        // constructor applies the default. The lookup is cached in constructorRef for later calls.
        @Suppress("UNCHECKED_CAST")
        return (this.constructorRef ?:
        ShareSuccessRequest::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(uid, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: ShareSuccessRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        this.nullableStringAdapter.toJson(writer, value_.uid)
        writer.endObject()
    }
}
