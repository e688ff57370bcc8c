/*
 * Converts ElementAndPost to and from JSON through nested PostElement and PostModel adapters.
 * fromJson clears one mask bit for each key it sees. When both keys appeared it calls the primary
 * constructor. Otherwise it calls the Kotlin default-argument constructor, which is found by
 * reflection once and cached, and which fills the missing fields with their declared null
 * defaults. toJson writes both keys.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.response.PostElement
import java.lang.reflect.Constructor

class ElementAndPostJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ElementAndPost>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "element",
            "post",
        )

    private val nullablePostElementAdapter:
        JsonAdapter<PostElement?> =
        moshi.adapter(
            PostElement::class.java,
            emptySet(),
            "element",
        )

    private val nullablePostModelAdapter:
        JsonAdapter<PostModel?> =
        moshi.adapter(
            PostModel::class.java,
            emptySet(),
            "post",
        )

    @Volatile
    private var constructorRef:
        Constructor<ElementAndPost>? = null

    override fun toString(): String =
        buildString(36) {
            append("GeneratedJsonAdapter(")
            append("ElementAndPost")
            append(')')
        }

    override fun fromJson(reader: JsonReader): ElementAndPost {
        var element: PostElement? = null

        var post: PostModel? = null

        // Bit 0 stands for "element" and bit 1 for "post"; a set bit tells the default constructor
        // to use that parameter's default.
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (
                reader.selectName(options)
            ) {
                -1 -> {
                    reader.skipName()

                    reader.skipValue()
                }

                0 -> {
                    element =
                        nullablePostElementAdapter.fromJson(reader)

                    // Clears bit 0: -1 becomes 0xfffffffe.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    post =
                        nullablePostModelAdapter.fromJson(reader)

                    // Clears bit 1: from 0xfffffffe this gives 0xfffffffc, the value for "both
                    // keys seen".
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }

        reader.endObject()

        // Example: {"post":{...}} leaves mask0 at 0xfffffffd, which does not match, so the
        // reflective branch sets element to its default.
        return if (mask0 ==
            0xfffffffc.toInt()
        ) {
            ElementAndPost(
                element = element,
                post = post,
            )
        } else {
            @Suppress(
                "UNCHECKED_CAST",
            )
            // Volatile caching means concurrent callers can at worst repeat the lookup; the
            // signature is both parameters, the int mask and the marker type.
            val localConstructor =
                constructorRef
                    ?: ElementAndPost::class.java
                        .getDeclaredConstructor(
                            PostElement::class.java,
                            PostModel::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also { constructorRef = it }

            // The trailing null fills the marker parameter slot.
            localConstructor.newInstance(
                element,
                post,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: ElementAndPost?,
    ) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()

        // Null fields go to the nullable adapters, so whether their keys appear depends on the
        // writer's serializeNulls setting.
        writer.name("element")

        nullablePostElementAdapter.toJson(
            writer,
            value.element,
        )

        writer.name("post")

        nullablePostModelAdapter.toJson(
            writer,
            value.post,
        )

        writer.endObject()
    }
}
