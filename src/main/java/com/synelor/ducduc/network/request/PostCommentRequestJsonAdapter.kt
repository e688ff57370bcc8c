/*
 * Moshi adapter that reads and writes PostCommentRequest by hand. fromJson walks the object once,
 * storing each known key in a local and clearing that parameter's bit in mask0. It then either
 * calls the public constructor, when every defaultable field was present, or reflectively calls
 * the Kotlin synthetic defaults constructor so the data class fills in the rest. The reflective
 * constructor is looked up once and cached in constructorRef. toJson writes all eight keys in a
 * fixed order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostCommentRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PostCommentRequest>() {
    /**
     * Key order here fixes the indices that selectName returns and that the when branches in
     * fromJson match, from 0 for update_id through 7 for version.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("update_id",
        "refer_comment_id",
        "text",
        "image",
        "npc_id",
        "npc_version",
        "manual",
        "version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "postId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "referCommentId")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "npcVersion")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "manual")

    @Volatile
    private var constructorRef: Constructor<PostCommentRequest>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PostCommentRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): PostCommentRequest {
        var postId: String? = null
        var referCommentId: String? = null
        var text: String? = null
        var image: String? = null
        var npcId: String? = null
        var npcVersion: Int? = null
        var manual: Boolean? = null
        var version: Int? = null
        // Starts with every bit set. Branches 1 to 7 clear bits 1 to 7 to mark that argument as
        // supplied, and bit 0 for postId is never cleared because it has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Keys not listed in options are skipped together with their values rather
                    // than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    postId = this.stringAdapter.fromJson(reader)
                    // An explicit JSON null for update_id fails here, while an absent key fails
                    // later with missingProperty.
                    if (postId == null) {
                        throw Util.unexpectedNull("postId", "update_id", reader)
                    }
                }
                1 -> {
                    referCommentId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    text = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    image = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    npcId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // A JSON null still clears the bit, so "npc_version": null yields null rather
                    // than the default 2.
                    npcVersion = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    manual = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    version = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // Only bits 1 to 7 cleared gives 0xffffff01. For example, with just update_id and text
        // present mask0 is 0xfffffffb, so the else branch runs and npcVersion becomes 2 and manual
        // becomes false.
        if (mask0 == 0xffffff01.toInt()) {
            // All parameters with defaults are provided, so we can use the constructor directly.
            if (postId == null) {
                throw Util.missingProperty("postId", "update_id", reader)
            }

            return PostCommentRequest(postId, referCommentId, text, image, npcId, npcVersion,
                manual, version)
        } else {
            // At least one parameter has a default value, so we need to use reflection to call the
            // synthetic constructor.
            @Suppress("UNCHECKED_CAST")
            this.constructorRef ?:
            (PostCommentRequest::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            })

            val localConstructor = this.constructorRef!!

            if (postId == null) {
                throw Util.missingProperty("postId", "update_id", reader)
            }

            // Arguments follow the synthetic constructor signature: the eight properties, then
            // mask0 telling it which ones to replace with defaults, then null for the marker
            // parameter.
            val args: Array<Any?>
            args = arrayOf( /* Provided */postId /* Defaultable property */, referCommentId /* Defaultable property */,
                text /* Defaultable property */, image /* Defaultable property */, npcId /* Defaultable property */, npcVersion /* Defaultable property */,
                manual /* Defaultable property */, version /* mask bits */, mask0,  /* Synthetic args last */null)
            return localConstructor.newInstance(*args)!!
        }
    }

    /**
     * Writes every key, with absent values as JSON null; the writer's serializeNulls setting
     * decides whether those null pairs reach the output.
     */
    override fun toJson(writer: JsonWriter, value_: PostCommentRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("update_id")
        this.stringAdapter.toJson(writer, value_.postId)
        writer.name("refer_comment_id")
        this.nullableStringAdapter.toJson(writer, value_.referCommentId)
        writer.name("text")
        this.nullableStringAdapter.toJson(writer, value_.text)
        writer.name("image")
        this.nullableStringAdapter.toJson(writer, value_.image)
        writer.name("npc_id")
        this.nullableStringAdapter.toJson(writer, value_.npcId)
        writer.name("npc_version")
        this.nullableIntAdapter.toJson(writer, value_.npcVersion)
        writer.name("manual")
        this.nullableBooleanAdapter.toJson(writer, value_.manual)
        writer.name("version")
        this.nullableIntAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
