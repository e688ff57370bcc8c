/*
 * Converts PushPostOrCommentRequest to and from JSON with Moshi. fromJson matches keys against a
 * fixed option list, reads each value through a delegate adapter, skips unknown keys, and records
 * in a bit mask which properties appeared. When all six appeared it calls the primary constructor;
 * otherwise it reflectively calls Kotlin's default-arguments constructor so absent properties take
 * their declared defaults. toJson writes all six names in a fixed order, and whether null values
 * are emitted depends on the writer's serializeNulls setting.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PushPostOrCommentRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushPostOrCommentRequest>() {
    /**
     * The order here fixes the indices selectName returns (text 0 through elements 5), which must
     * match the when branches and the mask bits below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "parent_id", "version",
            "entry_point_post_id", "carriage_post_id", "elements")

    /**
     * One nullable String adapter serves text and all three id fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * A non-null Int adapter, so a JSON null for version is rejected in fromJson rather than
     * stored.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "version")

    /**
     * The list type is built as MutableList<PostElementInfo>, which maps to the same
     * java.util.List as the property's List type.
     */
    private val nullableMutableListOfPostElementInfoAdapter:
            JsonAdapter<List<PostElementInfo>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            PostElementInfo::class.java), emptySet(), "elements")

    @Volatile
    private var constructorRef: Constructor<PushPostOrCommentRequest>? = null

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PushPostOrCommentRequest)")
    }

    override fun fromJson(reader: JsonReader): PushPostOrCommentRequest {
        var text: String? = null
        var parentId: String? = null
        // The 0 is only a placeholder: if "version" never appears, bit 0x4 stays set and the
        // defaults constructor replaces it with GlobalHolder.interfaceVersion.
        var version: Int? = 0
        var entryPostId: String? = null
        var entryCommentId: String? = null
        var elements: List<PostElementInfo>? = null
        // Starts with all bits set; reading a key clears its bit (text 0x1, parent_id 0x2, version
        // 0x4, entry_point_post_id 0x8, carriage_post_id 0x10, elements 0x20). A bit still set
        // tells the defaults constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value must be consumed to keep the reader positioned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the property becomes null
                    // rather than its default.
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    parentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    // A null version throws a JsonDataException naming both the property and the
                    // key, instead of falling back to the default.
                    version = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                            "version", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    entryPostId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    entryCommentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    elements = nullableMutableListOfPostElementInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with the low six bits cleared, meaning every key was read. For example,
        // if only text and version appear, mask0 is 0xfffffffa and the else branch runs.
        if (mask0 == 0xffffffc0.toInt()) {
            // version!! cannot fail here, because bit 0x4 is cleared only after a non-null read.
            return PushPostOrCommentRequest(
                    text = text,
                    parentId = parentId,
                    version = version!!,
                    entryPostId = entryPostId,
                    entryCommentId = entryCommentId,
                    elements = elements)
        } else {
            // The lookup signature is the six property types followed by an Int mask and
            // DefaultConstructorMarker, the shape of Kotlin's default-arguments constructor.
            val localConstructor: Constructor<PushPostOrCommentRequest> =
                    this.constructorRef ?: PushPostOrCommentRequest::class.java.getDeclaredConstructor(
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            String::class.java, String::class.java,
                            MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // The constructor fills defaults for each parameter whose bit is still set in mask0;
            // the marker argument is passed as null.
            return localConstructor.newInstance(
                    text,
                    parentId,
                    version,
                    entryPostId,
                    entryCommentId,
                    elements,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PushPostOrCommentRequest?) {
        // Nullable values must go through nullSafe(); this adapter rejects them outright.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("parent_id")
        nullableStringAdapter.toJson(writer, value_.parentId)
        writer.name("version")
        intAdapter.toJson(writer, value_.version)
        writer.name("entry_point_post_id")
        nullableStringAdapter.toJson(writer, value_.entryPostId)
        writer.name("carriage_post_id")
        nullableStringAdapter.toJson(writer, value_.entryCommentId)
        writer.name("elements")
        nullableMutableListOfPostElementInfoAdapter.toJson(writer, value_.elements)
        writer.endObject()
    }
}
