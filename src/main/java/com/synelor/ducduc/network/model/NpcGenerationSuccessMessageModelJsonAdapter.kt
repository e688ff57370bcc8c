/*
 * Reads and writes NpcGenerationSuccessMessageModel as JSON through Moshi. fromJson collects each
 * known key into a nullable local, then enforces the required fields while building the model.
 * toJson writes all eight keys in a fixed order. Strings, longs and booleans each share one child
 * adapter across fields, and the nested content goes to whatever adapter Moshi returns for
 * NpcGenerationSuccessContent.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class NpcGenerationSuccessMessageModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NpcGenerationSuccessMessageModel>() {
    /**
     * Indices 0 to 7 here drive the when in fromJson, so this order must stay in step with those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "catalogue", "type", "sender",
        "timestamp", "read", "cursor", "content")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
        moshi.adapter(UserModel::class.java, emptySet(), "sender")

    /**
     * The primitive long class is requested, and both timestamp and cursor go through this one
     * adapter.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
        emptySet(), "timestamp")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "read")

    private val nullableNpcGenerationSuccessContentAdapter: JsonAdapter<NpcGenerationSuccessContent?> =
        moshi.adapter(NpcGenerationSuccessContent::class.java, emptySet(), "content")

    @Volatile
    private var constructorRef: Constructor<NpcGenerationSuccessMessageModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(NpcGenerationSuccessMessageModel)"

    override fun fromJson(reader: JsonReader): NpcGenerationSuccessMessageModel {
        // Every local starts null, even for Long and Boolean, so a value still null after the loop
        // means its key never appeared.
        var id: String? = null
        var catalogue: String? = null
        var type: String? = null
        var sender: UserModel? = null
        var timestamp: Long? = null
        var read: Boolean? = null
        var cursor: Long? = null
        var content: NpcGenerationSuccessContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required key whose value the adapter returns as null fails immediately via
                // unexpectedNull. This is separate from the missingProperty error raised after the
                // loop for a key that never appeared.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> catalogue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogue", "catalogue", reader)
                2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                // sender and content are optional, so a null or absent value is kept as null
                // without error.
                3 -> sender = nullableUserModelAdapter.fromJson(reader)
                4 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                5 -> read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read", "read", reader)
                6 -> cursor = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor", "cursor", reader)
                7 -> content = nullableNpcGenerationSuccessContentAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped whole, name then value, because selectName leaves
                    // an unmatched name unread.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in argument order, so {"id":"a"} fails on catalogue first.
        // getUpdate is not passed here and keeps its default lambda over content.
        return NpcGenerationSuccessMessageModel(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            catalogue = catalogue ?: throw Util.missingProperty("catalogue", "catalogue", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            sender = sender,
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            read = read ?: throw Util.missingProperty("read", "read", reader),
            cursor = cursor ?: throw Util.missingProperty("cursor", "cursor", reader),
            content = content)
    }

    override fun toJson(writer: JsonWriter, value_: NpcGenerationSuccessMessageModel?) {
        // Writing a null model directly throws, so callers that need null output must wrap the
        // adapter in nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are written in the same order every time, and getUpdate is never emitted.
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
        nullableNpcGenerationSuccessContentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
