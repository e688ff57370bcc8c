/*
 * Converts LikeUpdateMessageModel to and from a JSON object with eight keys, passing each value to
 * an adapter taken from the Moshi instance at construction. fromJson reads keys in any order into
 * local nullable variables. It matches each name against the options table by index, then builds
 * the model. A required key that is absent or null fails with a JsonDataException naming it, while
 * sender and content may be missing or null. toJson writes all eight keys in one fixed order, so
 * its output can be read back by fromJson.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class LikeUpdateMessageModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LikeUpdateMessageModel>() {

    /**
     * The order of keys here fixes the index that selectName returns, so the when branches in
     * fromJson must stay in step if a key is added, removed or moved; for example "timestamp" is
     * index 4 and "content" is index 7.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "catalogue",
            "type",
            "sender",
            "timestamp",
            "read",
            "cursor",
            "content",
        )

    /**
     * One String adapter serves id, catalogue and type, even though it was requested under the
     * name id.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
        moshi.adapter(UserModel::class.java, emptySet(), "sender")

    /**
     * Shared by timestamp and cursor.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "timestamp")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "read")

    private val nullableLikeUpdateContentAdapter: JsonAdapter<LikeUpdateContent?> =
        moshi.adapter(LikeUpdateContent::class.java, emptySet(), "content")

    @Volatile
    private var constructorRef: Constructor<LikeUpdateMessageModel>? = null

    /**
     * 44 is only the starting buffer capacity; the result reads
     * GeneratedJsonAdapter(LikeUpdateMessageModel).
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("LikeUpdateMessageModel").append(')')
    }

    /**
     * Every local starts null, so after the loop a null required value means its key never
     * appeared; for sender and content, absence and an explicit null both leave null and are
     * accepted. A repeated key overwrites the earlier value, so the last one wins.
     */
    override fun fromJson(reader: JsonReader): LikeUpdateMessageModel {
        var id: String? = null
        var catalogue: String? = null
        var type: String? = null
        var sender: UserModel? = null
        var timestamp: Long? = null
        var read: Boolean? = null
        var cursor: Long? = null
        var content: LikeUpdateContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required string fails at once, before the rest
                    // of the object is read.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    catalogue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogue", "catalogue", reader)
                }

                2 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }

                3 -> {
                    // No null check here, because sender is nullable in the model.
                    sender = nullableUserModelAdapter.fromJson(reader)
                }

                4 -> {
                    timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                }

                5 -> {
                    read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read", "read", reader)
                }

                6 -> {
                    // Read with the same long adapter as timestamp.
                    cursor = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor", "cursor", reader)
                }

                7 -> {
                    content = nullableLikeUpdateContentAdapter.fromJson(reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName drops the key and skipValue drops its whole
                    // value, nested objects included, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing-property checks run only here, so an object without read fails only after the
        // whole object has been consumed, with missingProperty naming read.
        return LikeUpdateMessageModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            catalogue = catalogue ?: throw Util.missingProperty("catalogue", "catalogue", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            sender = sender,
            timestamp =
                timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            read = read ?: throw Util.missingProperty("read", "read", reader),
            cursor = cursor ?: throw Util.missingProperty("cursor", "cursor", reader),
            content = content,
        )
    }

    /**
     * A null model is rejected instead of written; a caller that must write null wraps this
     * adapter with nullSafe, as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: LikeUpdateMessageModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys come out in declaration order whatever the input order was, and every key is
        // written, including null sender and content.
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
        nullableLikeUpdateContentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
