/*
 * Converts PostState to and from JSON objects with Moshi. fromJson scans the object's names, reads
 * each known value through one shared Boolean adapter and records in a bitmask which properties
 * appeared. It then builds the object either directly or through the Kotlin default-arguments
 * constructor, which it looks up by reflection once and caches. toJson writes both properties in a
 * fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

public class PostStateJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PostState>() {
    private val options: JsonReader.Options = JsonReader.Options.of("collected", "liked")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(), "collected")

    @Volatile
    private var constructorRef: Constructor<PostState>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("PostState").append(')')
    }

    override fun fromJson(reader: JsonReader): PostState {
        var collected: Boolean = false
        var liked: Boolean = false
        // All bits start set; clearing bit 0 marks collected as read and clearing bit 1 marks
        // liked, so -4 means both were present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown name yields -1 and is skipped; a repeated name overwrites the earlier
            // value.
            when (reader.selectName(options)) {
                0 -> {
                    collected = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("collected", "collected", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    liked = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("liked", "liked", reader)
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
        return if (mask0 == -4) {
            PostState(
                collected = collected,
                liked = liked
            )
        } else {
            // Reached when a name was missing. For example, only liked gives -1 and 0xfffffffd =
            // -3, which leaves bit 0 set so the constructor defaults collected; the final null
            // fills the marker parameter.
            val localConstructor: Constructor<PostState> = this.constructorRef ?:
                PostState::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            localConstructor.newInstance(
                collected,
                liked,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: PostState?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("collected")
        booleanAdapter.toJson(writer, value_.collected)
        writer.name("liked")
        booleanAdapter.toJson(writer, value_.liked)
        writer.endObject()
    }
}
