/*
 * Reads and writes MessageCommentPost as a JSON object with four optional post keys, all handled
 * by one PostModel adapter. fromJson records in a bit mask which keys appeared. When all four
 * appeared, it calls the Kotlin constructor directly. Otherwise it calls Kotlin's defaults
 * constructor through reflection, so absent properties take their declared defaults. That
 * constructor is looked up once and kept in constructorRef for later calls. toJson writes all four
 * keys in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class MessageCommentPostJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MessageCommentPost>() {

    /**
     * The key order sets the indices that the when branches in fromJson test, and it matches the
     * bit order of mask0.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "parent",
            "comment",
            "entry_point_post",
            "carriage_post",
        )

    /**
     * Requested under the name parent but reused for all four keys, since they share the type.
     */
    private val nullablePostModelAdapter: JsonAdapter<PostModel?> =
        moshi.adapter(PostModel::class.java, emptySet(), "parent")

    /**
     * Volatile so a constructor cached by one thread is seen by others; two threads racing on the
     * first call may both look it up, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MessageCommentPost>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("MessageCommentPost").append(')')
    }

    override fun fromJson(reader: JsonReader): MessageCommentPost {
        var parent: PostModel? = null
        var comment: PostModel? = null
        var entryPointPost: PostModel? = null
        var carriagePost: PostModel? = null
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    parent = nullablePostModelAdapter.fromJson(reader)
                    // Bit 0 is cleared for parent; an explicit JSON null still counts as present,
                    // so the default is not applied for it.
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    comment = nullablePostModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }

                2 -> {
                    entryPointPost = nullablePostModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    carriagePost = nullablePostModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF0 means the low four bits are all cleared, that is, every key was seen.
        // Example: with only parent and comment present, -1 and ~1 and ~2 gives 0xFFFFFFFC, so the
        // reflective path runs with bits 2 and 3 still set, telling the constructor to use the
        // defaults for entryPointPost and carriagePost.
        return if (mask0 == 0xFFFFFFF0.toInt()) {
            MessageCommentPost(
                parent = parent,
                comment = comment,
                entryPointPost = entryPointPost,
                carriagePost = carriagePost,
            )
        } else {
            // The parameter list must match the defaults constructor exactly: the four properties,
            // the int mask, then the marker type. getDeclaredConstructor throws
            // NoSuchMethodException if the model's properties change and this list does not.
            val localConstructor: Constructor<MessageCommentPost> =
                this.constructorRef ?: MessageCommentPost::class.java.getDeclaredConstructor(
                    PostModel::class.java,
                    PostModel::class.java,
                    PostModel::class.java,
                    PostModel::class.java,
                    Integer::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    this.constructorRef = it
                }
            // The trailing null fills the marker parameter. Properties whose bit is still set get
            // their defaults, all null here, so the result equals the direct path for absent keys.
            localConstructor.newInstance(
                parent,
                comment,
                entryPointPost,
                carriagePost,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes every key even when its value is null, so reading the output back clears all four
     * mask bits and takes the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: MessageCommentPost?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("parent")
        nullablePostModelAdapter.toJson(writer, value_.parent)
        writer.name("comment")
        nullablePostModelAdapter.toJson(writer, value_.comment)
        writer.name("entry_point_post")
        nullablePostModelAdapter.toJson(writer, value_.entryPointPost)
        writer.name("carriage_post")
        nullablePostModelAdapter.toJson(writer, value_.carriagePost)
        writer.endObject()
    }
}
