/*
 * Converts ShareFinishRequest to and from a JSON object with the keys uid, type, post_id and
 * version. fromJson records in mask0 which of the three defaulted fields appeared. When all three
 * did, it calls the constructor directly; otherwise a cached reflective constructor fills in the
 * absent ones. toJson writes all four keys in that order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ShareFinishRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ShareFinishRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "type",
        "post_id", "version")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "uid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "version")

    @Volatile
    private var constructorRef: Constructor<ShareFinishRequest>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ShareFinishRequest)"

    override fun fromJson(reader: JsonReader): ShareFinishRequest? {
        var uid: String? = null
        var type: String? = null
        var postId: String? = null
        // Starts at 0 rather than null so it can be passed to the reflective constructor's int
        // parameter when version is absent. That constructor then ignores it.
        var version: Int? = 0
        // Bit 1 is type, bit 2 is post_id and bit 3 is version. uid has no default and no bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // uid accepts JSON null and is never checked for presence, so a missing uid gives
                // a request whose uid is null.
                0 -> uid = this.nullableStringAdapter.fromJson(reader)
                1 -> {
                    type = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("type", "type", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    postId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    version = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("version", "version", reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 1, 2 and 3 cleared is -15. Only then are type and version known to have
        // been read, which makes the cast and the !! hold.
        if (mask0 == -15) {
            @Suppress("UNCHECKED_CAST")
            return ShareFinishRequest(
                uid = uid,
                type = type as String,
                postId = postId,
                version = version!!
            )
        }

        // Example: input with only uid and type leaves mask0 at -3. Bits 2 and 3 stay set, so the
        // constructor gives postId null and version 0.
        @Suppress("UNCHECKED_CAST")
        return (this.constructorRef ?: ShareFinishRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }).newInstance(uid, type, postId, version, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: ShareFinishRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        this.nullableStringAdapter.toJson(writer, value_.uid)
        writer.name("type")
        this.stringAdapter.toJson(writer, value_.type)
        writer.name("post_id")
        this.nullableStringAdapter.toJson(writer, value_.postId)
        writer.name("version")
        this.intAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
