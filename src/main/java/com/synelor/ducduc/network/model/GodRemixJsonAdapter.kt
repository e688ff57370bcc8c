/*
 * Converts GodRemix to and from a JSON object with the keys mode, original_element_id, element and
 * post, and hands each value to a nested Moshi adapter that is fetched once in the constructor.
 * While reading, it records which keys appeared in a bit mask. If all four were present it calls
 * the plain constructor; otherwise it calls a default-argument constructor that it finds by
 * reflection and caches in constructorRef.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.response.PostElement
import java.lang.reflect.Constructor

public class GodRemixJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GodRemix>() {
    /**
     * The index order must match the when branches in fromJson: 0 to 3 are these keys, and
     * selectName returns -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("mode",
            "original_element_id", "element", "post")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "mode")

    private val nullablePostElementAdapter: JsonAdapter<PostElement?> =
            moshi.adapter(PostElement::class.java, emptySet(), "element")

    private val nullablePostModelAdapter: JsonAdapter<PostModel?> =
            moshi.adapter(PostModel::class.java, emptySet(), "post")

    @Volatile
    private var constructorRef: Constructor<GodRemix>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("GodRemix").append(')')
    }

    override fun fromJson(reader: JsonReader): GodRemix {
        var mode: String? = null
        var originalElementId: String? = null
        var element: PostElement? = null
        var post: PostModel? = null
        // All bits start set. Each branch clears its own bit (1, 2, 4, 8) when its key appears,
        // even if the value is null, so a bit left set marks an absent key whose parameter takes
        // its default. For example, an object with only mode and post leaves 0xfffffff6.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    originalElementId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    element = nullablePostElementAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    post = nullablePostModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when all four low bits were cleared, which means every key was present.
        return if (mask0 == 0xfffffff0.toInt()) {
            @Suppress("UNCHECKED_CAST")
            GodRemix(
                mode = mode,
                originalElementId = originalElementId,
                element = element,
                post = post
            )
        } else {
            // This is Kotlin's default-argument constructor, taking the four values, an Int mask
            // and a DefaultConstructorMarker. getDeclaredConstructor throws if GodRemix lacks it.
            val localConstructor: Constructor<GodRemix> = this.constructorRef ?:
                    GodRemix::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, PostElement::class.java, PostModel::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // Parameters whose mask bit is still set ignore the null passed for them and use their
            // defaults; the marker argument is null.
            localConstructor.newInstance(
                mode,
                originalElementId,
                element,
                post,
                mask0,
                null
            )
        }
    }

    /**
     * Rejects a null value, so nullable use needs nullSafe(). Writes all four names in a fixed
     * order and leaves it to the writer whether null values are emitted.
     */
    override fun toJson(writer: JsonWriter, value: GodRemix?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mode")
        nullableStringAdapter.toJson(writer, value.mode)
        writer.name("original_element_id")
        nullableStringAdapter.toJson(writer, value.originalElementId)
        writer.name("element")
        nullablePostElementAdapter.toJson(writer, value.element)
        writer.name("post")
        nullablePostModelAdapter.toJson(writer, value.post)
        writer.endObject()
    }
}
