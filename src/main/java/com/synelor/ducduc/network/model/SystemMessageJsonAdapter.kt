/*
 * Turns SystemMessage values into JSON objects and back, field by field. The constructor gets one
 * delegate adapter per value type from the Moshi instance, and fromJson and toJson share these
 * delegates. fromJson matches each key to its position in options, keeps values in nullable
 * locals, and builds the data class only after the whole object is read. Required fields fail when
 * null or absent; cover, its sizes, sender and style may be null or absent. toJson writes all
 * twelve keys in one fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * @see SystemMessage
 */
class SystemMessageJsonAdapter(moshi: Moshi) : JsonAdapter<SystemMessage>() {
    /**
     * selectName returns an index into this list, so the order must match the when branches in
     * fromJson: "id" is 0 and "style" is 11.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "read", "title", "description", "cover", "cover_width", "cover_height", "type",
            "timestamp", "sender", "target", "style")

    /**
     * This one delegate is reused for id, title, description and type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "read")

    private val nullableStringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "cover")

    /**
     * javaObjectType asks for the boxed Float so the delegate can return null; cover_width and
     * cover_height share it.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
            moshi.adapter<Float?>(Float::class.javaObjectType, emptySet(), "coverWidth")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
            emptySet(), "timestamp")

    private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
            moshi.adapter<UserModel?>(UserModel::class.java, emptySet(), "sender")

    private val systemMessageTargetAdapter: JsonAdapter<SystemMessageTarget> =
            moshi.adapter<SystemMessageTarget>(SystemMessageTarget::class.java, emptySet(), "target")

    private val nullableStyleAdapter: JsonAdapter<Style?> =
            moshi.adapter<Style?>(Style::class.java, emptySet(), "style")

    /**
     * The capacity matches the result exactly: "GeneratedJsonAdapter(" is 21 characters,
     * "SystemMessage" 13 and ")" 1, which makes 35.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("SystemMessage").append(')') }

    /**
     * Expects the reader to be at the start of an object, and consumes it through its closing
     * brace.
     */
    override fun fromJson(reader: JsonReader): SystemMessage {
        reader.beginObject()
        // All locals start as null, so after the loop a null required local means its key never
        // appeared.
        var id: String? = null
        var read: Boolean? = null
        var title: String? = null
        var description: String? = null
        var cover: String? = null
        var coverWidth: Float? = null
        var coverHeight: Float? = null
        var type: String? = null
        var timestamp: Long? = null
        var sender: UserModel? = null
        var target: SystemMessageTarget? = null
        var style: Style? = null
        // A key that repeats overwrites the value read earlier, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the key and its value are consumed, even a nested object or array, so
                    // unknown keys are ignored without an error.
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // A required key that is present but gives null fails at once, and the error
                    // names both the property and the JSON key.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    read = booleanAdapter.fromJson(reader)
                    if (read == null) {
                        throw Util.unexpectedNull("read", "read", reader)
                    }
                }
                2 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                3 -> {
                    description = stringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull("description", "description", reader)
                    }
                }
                // Optional fields keep whatever the delegate returns, null included, with no
                // check.
                4 -> cover = nullableStringAdapter.fromJson(reader)
                5 -> coverWidth = nullableFloatAdapter.fromJson(reader)
                6 -> coverHeight = nullableFloatAdapter.fromJson(reader)
                7 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                8 -> {
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                }
                9 -> sender = nullableUserModelAdapter.fromJson(reader)
                10 -> {
                    target = systemMessageTargetAdapter.fromJson(reader)
                    if (target == null) {
                        throw Util.unexpectedNull("target", "target", reader)
                    }
                }
                11 -> style = nullableStyleAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Arguments are checked left to right, so an object that has "id" but lacks both "read"
        // and "title" fails with missingProperty for "read".
        return SystemMessage(id ?: throw Util.missingProperty("id", "id", reader),
                read ?: throw Util.missingProperty("read", "read", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                description ?: throw Util.missingProperty("description", "description", reader),
                cover, coverWidth, coverHeight,
                type ?: throw Util.missingProperty("type", "type", reader),
                timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
                sender,
                target ?: throw Util.missingProperty("target", "target", reader), style)
    }

    /**
     * A null message throws here rather than writing JSON null; the message tells callers to use
     * nullSafe() for that.
     */
    override fun toJson(writer: JsonWriter, value_: SystemMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " +
                    "values.")
        }
        // Keys are written in declaration order, whatever the order in the JSON that was read.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("read")
        booleanAdapter.toJson(writer, value_.read)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("cover")
        nullableStringAdapter.toJson(writer, value_.cover)
        writer.name("cover_width")
        nullableFloatAdapter.toJson(writer, value_.coverWidth)
        writer.name("cover_height")
        nullableFloatAdapter.toJson(writer, value_.coverHeight)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("sender")
        // sender and target are written through their own adapters as nested values.
        nullableUserModelAdapter.toJson(writer, value_.sender)
        writer.name("target")
        systemMessageTargetAdapter.toJson(writer, value_.target)
        writer.name("style")
        nullableStyleAdapter.toJson(writer, value_.style)
        writer.endObject()
    }
}
