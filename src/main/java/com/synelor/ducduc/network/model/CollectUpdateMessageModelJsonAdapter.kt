/*
 * Maps CollectUpdateMessageModel to and from a JSON object of seven top-level values plus a nested
 * "content" object handled by CollectUpdateContent's adapter. Parsing collects values into local
 * variables while scanning keys in any order, then enforces the required fields and builds the
 * model through its constructor, leaving getUpdate at its default. Writing emits the same eight
 * keys in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

class CollectUpdateMessageModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CollectUpdateMessageModel>() {
    /**
     * The index in this list is what selectName returns; reordering entries without renumbering
     * the when branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "catalogue", "type",
        "sender", "timestamp", "read", "cursor", "content")

    /**
     * One String adapter serves id, catalogue and type; the Long adapter serves timestamp and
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

    private val nullableCollectUpdateContentAdapter: JsonAdapter<CollectUpdateContent?> = 
            moshi.adapter(CollectUpdateContent::class.java, emptySet(), "content")

    @Volatile
    private var constructorRef: Constructor<CollectUpdateMessageModel>? = null

    /**
     * Capacity 47 is the exact length: 21 characters of prefix, 25 of class name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("CollectUpdateMessageModel").append(')')
    }

    override fun fromJson(reader: JsonReader): CollectUpdateMessageModel {
        reader.beginObject()
        var id: String? = null
        var catalogue: String? = null
        var type: String? = null
        var sender: UserModel? = null
        var timestamp: Long? = null
        var read: Boolean? = null
        var cursor: Long? = null
        var content: CollectUpdateContent? = null
        // The loop ends at the object's closing brace; each iteration consumes exactly one
        // name-value pair.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", 
                    "id", reader)
                1 -> catalogue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "catalogue", "catalogue", reader)
                2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", 
                    "type", reader)
                3 -> sender = nullableUserModelAdapter.fromJson(reader)
                4 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "timestamp", "timestamp", reader)
                5 -> read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "read", "read", reader)
                6 -> cursor = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor", 
                    "cursor", reader)
                // Delegates to the nested adapter, so {"content":{"post":null}} gives non-null
                // content whose update is null, and getUpdate then returns null.
                7 -> content = nullableCollectUpdateContentAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unconsumed, so the name is skipped
                    // before its value.
                    reader.skipValue()
                }
            }
        }
        // Required fields are checked only after endObject, so a missing id is reported once the
        // whole object has been read.
        reader.endObject()
        // sender and content pass through as read, null when absent; getUpdate is not passed and
        // so uses its default lambda over content.
        return CollectUpdateMessageModel(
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

    override fun toJson(writer: JsonWriter, value: CollectUpdateMessageModel?) {
        // A null model is rejected; only a nullSafe wrapper can write JSON null for it.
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
        nullableUserModelAdapter.toJson(writer, value.sender)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("read")
        booleanAdapter.toJson(writer, value.read)
        writer.name("cursor")
        longAdapter.toJson(writer, value.cursor)
        writer.name("content")
        nullableCollectUpdateContentAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
