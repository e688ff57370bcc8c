/*
 * Converts PlayMessageModel to and from a JSON object with eight keys. fromJson stores each value
 * in a nullable local as keys arrive in any order, then calls the constructor. Required fields are
 * therefore checked twice: an explicit JSON null throws as soon as it is read, while an absent key
 * throws once the object ends. sender and content may be null or missing. toJson writes every key
 * in a fixed order, reusing stringAdapter for id, catalogue and type and longAdapter for timestamp
 * and cursor.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlayMessageModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayMessageModel>() {
    /**
     * selectName maps names to indices 0 to 7 in this order, and the when branches in fromJson
     * must keep that mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "catalogue", "type",
        "sender", "timestamp", "read", "cursor", "content")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
        moshi.adapter(UserModel::class.java, emptySet(), "sender")

    /**
     * timestamp and cursor share this adapter, since both are Kotlin Long values.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "timestamp")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "read")

    private val nullablePlayMessageContentAdapter: JsonAdapter<PlayMessageContent?> =
        moshi.adapter(PlayMessageContent::class.java, emptySet(), "content")

    @Volatile
    private var constructorRef: Constructor<PlayMessageModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${PlayMessageModel::class.java.simpleName})"

    override fun fromJson(reader: JsonReader): PlayMessageModel {
        // Each local stays null until its key is read, and null after the loop means the key was
        // absent. For example, an object holding only id leaves catalogue null, so missingProperty
        // fires for catalogue.
        var id: String? = null
        var catalogue: String? = null
        var type: String? = null
        var sender: UserModel? = null
        var timestamp: Long? = null
        var read: Boolean? = null
        var cursor: Long? = null
        var content: PlayMessageContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required key throws unexpectedNull at once, naming the
                // property and the reader's path, rather than waiting for the missing-key check
                // after the loop.
                0 -> id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> catalogue = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("catalogue", "catalogue", reader)
                2 -> type = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                // sender and content accept null as a valid value, so they have no null check here
                // or at construction.
                3 -> sender = nullableUserModelAdapter.fromJson(reader)
                4 -> timestamp = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                5 -> read = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("read", "read", reader)
                6 -> cursor = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("cursor", "cursor", reader)
                7 -> {
                    content = nullablePlayMessageContentAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value ignores unknown keys and leaves the
                    // reader positioned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // getUpdate is not passed, so the constructor's default lambda over content applies. The
        // required fields are checked in argument order, so when several are missing, only the
        // first one is reported, with id coming before catalogue.
        return PlayMessageModel(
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

    override fun toJson(writer: JsonWriter, value_: PlayMessageModel?) {
        if(value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are always written, and sender and content appear as JSON null when
        // absent.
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
        nullablePlayMessageContentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
