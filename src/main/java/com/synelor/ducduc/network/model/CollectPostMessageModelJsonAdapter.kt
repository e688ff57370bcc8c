/*
 * Converts CollectPostMessageModel to and from a JSON object with eight keys, handing each value
 * to a Moshi adapter fetched once at construction. fromJson reads keys in any order into local
 * nullable slots, then checks the required ones and calls the constructor, so getUpdate always
 * keeps its default lambda. toJson writes the eight keys in a fixed order and never writes
 * getUpdate.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

class CollectPostMessageModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollectPostMessageModel>() {
    /**
     * selectName returns the position of a name in this list, so the order here must match the
     * branch numbers 0 to 7 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "catalogue", "type",
        "sender", "timestamp", "read", "cursor", "content")

    /**
     * Shared by id, catalogue and type; longAdapter below likewise serves both timestamp and
     * cursor.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
            moshi.adapter(UserModel::class.java, emptySet(), "sender")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "timestamp")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "read")

    private val nullableMessageCollectPostAdapter: JsonAdapter<MessageCollectPost?> =
            moshi.adapter(MessageCollectPost::class.java, emptySet(), "content")

    @Volatile
    private var constructorRef: Constructor<CollectPostMessageModel>? = null

    /**
     * Capacity 45 fits the result exactly: 21 characters for the prefix with its parenthesis, 23
     * for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CollectPostMessageModel").append(')')
    }

    override fun fromJson(reader: JsonReader): CollectPostMessageModel {
        reader.beginObject()
        var id: String? = null
        var catalogue: String? = null
        var type: String? = null
        var sender: UserModel? = null
        var timestamp: Long? = null
        var read: Boolean? = null
        var cursor: Long? = null
        var content: MessageCollectPost? = null
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key present with JSON null is rejected for non-null fields, unlike an absent
                // key, which is only caught after the loop.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", 
                    "id", reader)
                1 -> catalogue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "catalogue", "catalogue", reader)
                2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", 
                    "type", reader)
                // A null or absent sender stays null without error; content below behaves the same
                // way.
                3 -> sender = nullableUserModelAdapter.fromJson(reader)
                4 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "timestamp", "timestamp", reader)
                5 -> read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "read", "read", reader)
                6 -> cursor = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor", 
                    "cursor", reader)
                7 -> content = nullableMessageCollectPostAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example {"id":"a","catalogue":"c","type":"t","timestamp":1,"read":false,"cursor":5}
        // builds a model with null sender and content, whose getUpdate returns null; dropping
        // "read" from that input instead throws missingProperty.
        return CollectPostMessageModel(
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

    override fun toJson(writer: JsonWriter, value: CollectPostMessageModel?) {
        // Rejects a null model outright instead of emitting JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("catalogue")
        stringAdapter.toJson(writer, value.catalogue)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("sender")
        // A null sender is passed to its nullable adapter instead of being rejected.
        nullableUserModelAdapter.toJson(writer, value.sender)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("read")
        booleanAdapter.toJson(writer, value.read)
        writer.name("cursor")
        longAdapter.toJson(writer, value.cursor)
        writer.name("content")
        nullableMessageCollectPostAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
