/*
 * Reads and writes PostsCollectListRequest as a JSON object through Moshi, mapping page_number to
 * pageNumber and last_min_id to lastMinId. fromJson reads the keys once into local variables and
 * uses a bit mask to record whether last_min_id appeared. It then builds the result through the
 * plain constructor or through a cached reflective constructor that lets Kotlin fill in the
 * omitted default. toJson names both keys in a fixed order and rejects a null value.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostsCollectListRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostsCollectListRequest>() {
    /**
     * Index order matters: selectName returns 0 for page_number and 1 for last_min_id, and the
     * when branches below rely on these numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("page_number", "last_min_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "pageNumber")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "lastMinId")

    /**
     * Set after the first lookup. Concurrent first calls may each look up the constructor, and
     * whichever result is stored last is reused.
     */
    @Volatile
    private var constructorRef: Constructor<PostsCollectListRequest>? = null

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("PostsCollectListRequest").append(')')
        }

    override fun fromJson(reader: JsonReader): PostsCollectListRequest {
        var pageNumber: Int? = null
        var lastMinId: Long? = null
        // All bits set means every defaulted parameter still needs its default; clearing bit 1
        // marks lastMinId, the second parameter, as supplied.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // pageNumber
                    pageNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNumber",
                            "page_number", reader)
                }
                1 -> {
                    // lastMinId
                    lastMinId = nullableLongAdapter.fromJson(reader)
                    // Clears bit 1 even when the JSON value is null, so an explicit null replaces
                    // any default for lastMinId; a repeated key overwrites the earlier value.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal to 0xfffffffd only when last_min_id was present, so the ordinary constructor can
        // take every argument directly. A missing page_number throws on both paths instead of
        // defaulting.
        if (mask0 == 0xfffffffd.toInt()) {
            return PostsCollectListRequest(
                pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "page_number",
                    reader),
                lastMinId = lastMinId
            )
        } else {
            // Uses the default-argument constructor: the trailing Int is the mask, whose set bit 1
            // makes Kotlin use the default for lastMinId, and the marker is passed as null. For
            // example, {"page_number":3} leaves mask0 at -1 and takes this path.
            val localConstructor: Constructor<PostsCollectListRequest> = this.constructorRef ?:
            PostsCollectListRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Long::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
                pageNumber ?: throw Util.missingProperty("pageNumber", "page_number", reader),
                lastMinId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostsCollectListRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page_number")
        intAdapter.toJson(writer, value_.pageNumber)
        writer.name("last_min_id")
        nullableLongAdapter.toJson(writer, value_.lastMinId)
        writer.endObject()
    }
}
