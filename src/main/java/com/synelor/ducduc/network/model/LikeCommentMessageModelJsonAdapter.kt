/*
 * Converts LikeCommentMessageModel to and from JSON by hand, using one adapter per property type
 * that is obtained once from the Moshi instance in the constructor. fromJson collects properties
 * into local nullable variables while scanning the object, then checks the required ones and calls
 * the constructor. toJson writes all eight properties in a fixed order. getUpdate is neither read
 * nor written, so a decoded model falls back to its default, which reads from content.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LikeCommentMessageModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LikeCommentMessageModel>() {
    /**
     * Key order matters: selectName returns an index into this list, and each index is a branch in
     * fromJson, so inserting or reordering names here changes which property a key fills.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "catalogue", "type", "sender",
            "timestamp", "read", "cursor", "content")

    /**
     * Reused for all three String properties: id, catalogue and type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
            moshi.adapter(UserModel::class.java, emptySet(), "sender")

    /**
     * Reused for both timestamp and cursor.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
            "timestamp")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "read")

    private val nullableLikeCommentContentAdapter: JsonAdapter<LikeCommentContent?> =
            moshi.adapter(LikeCommentContent::class.java, emptySet(), "content")

    @Volatile
    private var constructorRef: Constructor<LikeCommentMessageModel>? = null

    /**
     * Reading keys into nullable locals lets the loop accept properties in any order and tell a
     * missing key apart from a present one; a key that appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): LikeCommentMessageModel {
        reader.beginObject()
        var id: String? = null
        var catalogue: String? = null
        var type: String? = null
        var sender: UserModel? = null
        var timestamp: Long? = null
        var read: Boolean? = null
        var cursor: Long? = null
        var content: LikeCommentContent? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required property throws here, naming the
                    // property and key, instead of waiting for the missing-property check after
                    // the loop.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "id", reader)
                }
                1 -> {
                    catalogue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogue",
                        "catalogue", reader)
                }
                2 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                }
                3 -> {
                    // sender and content accept null and have no presence check, so an absent key
                    // and a null value both end as null.
                    sender = nullableUserModelAdapter.fromJson(reader)
                }
                4 -> {
                    timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
                        "timestamp", reader)
                }
                5 -> {
                    read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read", "read",
                        reader)
                }
                6 -> {
                    cursor = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor",
                        "cursor", reader)
                }
                7 -> {
                    content = nullableLikeCommentContentAdapter.fromJson(reader)
                }
            }
        }
        // endObject must follow the loop so the reader is positioned after this object for
        // whatever reads next.
        reader.endObject()
        // getUpdate is not passed, so its default lambda applies: a message whose content carries
        // an update returns that post, and one with no content returns null.
        return LikeCommentMessageModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            catalogue = catalogue ?: throw Util.missingProperty("catalogue", "catalogue", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            sender = sender,
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            read = read ?: throw Util.missingProperty("read", "read", reader),
            cursor = cursor ?: throw Util.missingProperty("cursor", "cursor", reader),
            content = content
        )
    }

    /**
     * A null model is rejected rather than written as JSON null; callers that need null output
     * must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: LikeCommentMessageModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including sender and content when they are null, always in
        // the same order as options.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("catalogue")
        stringAdapter.toJson(writer, value_.catalogue)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("sender")
        nullableUserModelAdapter.toJson(writer, value_.sender)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("read")
        booleanAdapter.toJson(writer, value_.read)
        writer.name("cursor")
        longAdapter.toJson(writer, value_.cursor)
        writer.name("content")
        nullableLikeCommentContentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }

    /**
     * 45 is the exact length of the result: 21 characters for the prefix, 23 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("LikeCommentMessageModel").append(')')
    }
}
