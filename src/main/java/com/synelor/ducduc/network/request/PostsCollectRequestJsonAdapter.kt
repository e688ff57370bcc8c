/*
 * Converts PostsCollectRequest to and from a JSON object with the keys uid, version and delete
 * through Moshi. fromJson reads each key into local variables and tracks in mask0 whether version
 * was supplied, because version has a Kotlin default of 2. When version is present, the plain
 * constructor is called. When it is absent, a default-argument constructor found by reflection and
 * cached in constructorRef lets the default apply. For uid and delete, a JSON null throws
 * unexpectedNull and an absent key throws missingProperty.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostsCollectRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostsCollectRequest>() {
    /**
     * selectName returns the index in this list, so 0, 1 and 2 in the when below mean uid, version
     * and delete.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "version", "delete")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "uid")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "version")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "delete")

    @Volatile
    private var constructorRef: Constructor<PostsCollectRequest>? = null

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("PostsCollectRequest").append(')')
        }

    override fun fromJson(reader: JsonReader): PostsCollectRequest {
        var uid: String? = null
        // Starts at 0 only so the constructor call below gets a non-null argument. When version is
        // absent, that 0 is passed but Kotlin replaces it with the default 2.
        var version: Int? = 0
        var delete: Boolean? = null
        // Bit 1 stands for version, the second constructor parameter. It stays set while version
        // still needs its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // uid
                    uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid",
                            reader)
                }
                1 -> {
                    // version
                    version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                            "version", reader)
                    // Marks version as supplied so the default no longer applies; for example,
                    // {"version":3} keeps 3.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // delete
                    delete = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("delete",
                            "delete", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // True only when version appeared. version!! cannot fail there, because a JSON null for
        // version has already thrown above.
        if (mask0 == 0xfffffffd.toInt()) {
            return PostsCollectRequest(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                version = version!!,
                delete = delete ?: throw Util.missingProperty("delete", "delete", reader)
            )
        } else {
            // Example: {"uid":"a","delete":true} leaves mask0 at -1, so this path runs and Kotlin
            // replaces the placeholder 0 with 2. The reflective lookup runs once, and later calls
            // reuse constructorRef.
            val localConstructor: Constructor<PostsCollectRequest> = this.constructorRef ?:
            PostsCollectRequest::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                uid ?: throw Util.missingProperty("uid", "uid", reader),
                version,
                delete ?: throw Util.missingProperty("delete", "delete", reader),
                mask0,
                null
            )
        }
    }

    /**
     * Throws on a null value instead of writing JSON null; wrapping the adapter with nullSafe
     * handles nullable fields. All three keys are written in declaration order.
     */
    override fun toJson(writer: JsonWriter, value_: PostsCollectRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("version")
        intAdapter.toJson(writer, value_.version)
        writer.name("delete")
        booleanAdapter.toJson(writer, value_.delete)
        writer.endObject()
    }
}
