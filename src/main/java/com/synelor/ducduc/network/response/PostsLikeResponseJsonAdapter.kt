/*
 * Moshi adapter for PostsLikeResponse. While reading, it records which of the four keys appeared
 * by clearing bits in a mask. When every key appeared, the normal constructor is used. Otherwise
 * it uses a constructor found by reflection that takes the mask, so parameters whose keys were
 * missing fall back to their Kotlin default values. That reflective constructor is cached in a
 * volatile field and reused on later reads.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostsLikeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PostsLikeResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Like", "Flower", "What", "Bomb")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "like")

    /**
     * Starts null, and the first partial object fills it. Concurrent first reads may each look it
     * up, and the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<PostsLikeResponse>? = null

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PostsLikeResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): PostsLikeResponse {
        reader.beginObject()
        var like: Long? = null
        var flower: Long? = null
        var what: Long? = null
        var bomb: Long? = null
        // All bits start set; each field read clears its bit (Like 1, Flower 2, What 4, Bomb 8),
        // so a set bit means "use the default".
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    like = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0001.inv()
                }
                1 -> {
                    flower = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0002.inv()
                }
                2 -> {
                    what = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0004.inv()
                }
                3 -> {
                    bomb = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0008.inv()
                }
            }
        }
        reader.endObject()
        // Example: with only Like and What present, mask0 = -1 & ~1 & ~4 = ~5, which is not ~0xF,
        // so the constructor branch runs with Flower and Bomb defaulted.
        if (mask0 == 0x000f.inv()) {
            return PostsLikeResponse(like, flower, what, bomb)
        } else {
            // The parameter list is four Longs, then the Int mask, then the marker type; it must
            // match the data class's fields in order.
            val localConstructor: Constructor<PostsLikeResponse> = this.constructorRef ?:
                    PostsLikeResponse::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                    Long::class.javaObjectType,  Long::class.javaObjectType,
                    Long::class.javaObjectType,  Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The final null fills the marker parameter; mask0 tells the constructor which
            // arguments to replace with defaults.
            return localConstructor.newInstance(
                like,
                flower,
                what,
                bomb,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostsLikeResponse?) {
        // A null value throws; wrap the adapter with nullSafe() to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are always written, even when their counts are null.
        writer.beginObject()
        writer.name("Like")
        nullableLongAdapter.toJson(writer, value_.like)
        writer.name("Flower")
        nullableLongAdapter.toJson(writer, value_.flower)
        writer.name("What")
        nullableLongAdapter.toJson(writer, value_.what)
        writer.name("Bomb")
        nullableLongAdapter.toJson(writer, value_.bomb)
        writer.endObject()
    }
}
