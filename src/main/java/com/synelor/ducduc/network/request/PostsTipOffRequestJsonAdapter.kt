/*
 * Reads and writes PostsTipOffRequest as a JSON object with string keys "type" and "id". While
 * scanning, fromJson records in a bit mask whether "type" was seen. If "type" is absent, the
 * request is built through Kotlin's synthetic default-argument constructor, so that parameter
 * takes its declared default; "id" has no such fallback and must be present. The reflected
 * constructor is looked up only when first needed and then kept in constructorRef.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class PostsTipOffRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PostsTipOffRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    @Volatile
    private var constructorRef: Constructor<PostsTipOffRequest>? = null
    override fun fromJson(reader: JsonReader): PostsTipOffRequest {
        var type: String? = null
        var id: String? = null
        // Bit 0 stays set while "type" is missing: reading it computes -1 and 0xFFFFFFFE, which is
        // -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here instead of falling back to the default; a
                    // repeated key overwrites the earlier value.
                    type = stringAdapter.fromJson(reader) ?: throw unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -2 means "type" was read, so the plain constructor suffices and the cast cannot fail.
        if (mask0 == -2) {
            return PostsTipOffRequest(
                type = type as String,
                id = id ?: throw missingProperty("id", "id", reader)
            )
        } else {
            // The parameters are the two properties, the int mask and the marker; each set mask
            // bit tells the constructor to substitute that parameter's default.
            val localConstructor = constructorRef ?: PostsTipOffRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            return localConstructor.newInstance(type,
                id ?: throw missingProperty("id", "id", reader),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostsTipOffRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, "type" first.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    /**
     * Capacity 40 is exactly the length of "GeneratedJsonAdapter(PostsTipOffRequest)".
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(")
            append("PostsTipOffRequest")
            append(')')
        }
}
