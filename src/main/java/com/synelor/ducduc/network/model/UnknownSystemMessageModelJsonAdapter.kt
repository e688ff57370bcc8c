/*
 * Reads and writes one UnknownSystemMessageModel as a JSON object with eleven named fields, using
 * Moshi adapters created once in the constructor. fromJson reads the object key by key, storing
 * each recognised value in a local and clearing that field's bit in mask0. After endObject, the
 * mask decides between calling the primary constructor directly and calling the Kotlin defaults
 * constructor, which is found by reflection and cached in constructorRef. toJson writes every
 * property in the same order as the options list.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UnknownSystemMessageModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<UnknownSystemMessageModel>() {
    @Volatile
    private var constructorRef: Constructor<UnknownSystemMessageModel>? = null

    /**
     * selectName returns a key's position in this list, so this order must match the numbered
     * branches in fromJson: index 0 is id and index 10 is style.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "sender",
        "timestamp",
        "type",
        "read",
        "title",
        "cover",
        "coverWidth",
        "coverHeight",
        "description",
        "style"
    )

    /**
     * Shared by id, type, title and description; the caller turns a JSON null from it into an
     * unexpectedNull error.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
        moshi.adapter(UserModel::class.java, emptySet(), "sender")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "timestamp")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "read")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "cover")

    /**
     * Uses the boxed Float type so that coverWidth and coverHeight can hold null.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> =
        moshi.adapter(Float::class.javaObjectType, emptySet(), "coverWidth")

    private val nullableStyleAdapter: JsonAdapter<Style?> =
        moshi.adapter(Style::class.java, emptySet(), "style")

    override fun toString(): String {
        // Capacity 47 is the result's exact length: 21 characters for GeneratedJsonAdapter(, 25
        // for the model name and 1 for the closing parenthesis.
        return buildString(47) {
            append("GeneratedJsonAdapter(").append("UnknownSystemMessageModel").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): UnknownSystemMessageModel {
        var id: String? = null
        var sender: UserModel? = null
        // timestamp and read start at 0L and false instead of null because the reflective
        // constructor takes a primitive long and boolean. While their mask bits stay set, the
        // constructor uses its own defaults and ignores these values.
        var timestamp: Long? = 0L
        var type: String? = null
        var read: Boolean? = false
        var title: String? = null
        var cover: String? = null
        var coverWidth: Float? = null
        var coverHeight: Float? = null
        var description: String? = null
        var style: Style? = null
        // Bit n stands for the n-th entry of options and starts out set. The bit is cleared once
        // that key is read, even if its value is null, and a duplicate key overwrites the earlier
        // value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped, name and value together, so extra fields in the
                    // input do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader
                    )
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    sender = nullableUserModelAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "timestamp", "timestamp", reader
                    )
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type", "type", reader
                    )
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "read", "read", reader
                    )
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title", "title", reader
                    )
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    cover = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }

                7 -> {
                    coverWidth = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }

                8 -> {
                    coverHeight = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }

                9 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "description", "description", reader
                    )
                    mask0 = mask0 and 512.inv()
                }

                10 -> {
                    style = nullableStyleAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
            }
        }
        reader.endObject()
        // -2048 is -1 with its low eleven bits cleared, which means all eleven keys were present.
        // Because the non-null branches throw on a JSON null, the !! operators below only unwrap
        // values that were already checked.
        if (mask0 == -2048) {
            // All parameters with defaults are set, invoke the constructor directly
            return UnknownSystemMessageModel(
                id!!,
                sender,
                timestamp!!,
                type!!,
                read!!,
                title!!,
                cover,
                coverWidth,
                coverHeight,
                description!!,
                style
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<UnknownSystemMessageModel> = this.constructorRef ?:
            UnknownSystemMessageModel::class.java.getDeclaredConstructor(
                String::class.java, UserModel::class.java, Long::class.javaPrimitiveType,
                String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                String::class.java, Float::class.javaObjectType, Float::class.javaObjectType, String::class.java,
                Style::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Example: input with only id, timestamp, type, read, title and description gives
            // mask0 = -1 - (1+4+8+16+32+512) = -574. The bits for sender, cover, coverWidth,
            // coverHeight and style stay set, so those parameters take their Kotlin defaults; the
            // final null fills the marker parameter.
            return localConstructor.newInstance(
                id,
                sender,
                timestamp,
                type,
                read,
                title,
                cover,
                coverWidth,
                coverHeight,
                description,
                style,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * A null model throws instead of being written as JSON null; callers who need null output use
     * nullSafe(). Every name is written, and the writer's serializeNulls setting decides whether a
     * null sender, cover, coverWidth, coverHeight or style appears in the output.
     */
    override fun toJson(writer: JsonWriter, value_: UnknownSystemMessageModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("sender")
        nullableUserModelAdapter.toJson(writer, value_.sender)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("read")
        booleanAdapter.toJson(writer, value_.read)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("cover")
        nullableStringAdapter.toJson(writer, value_.cover)
        writer.name("coverWidth")
        nullableFloatAdapter.toJson(writer, value_.coverWidth)
        writer.name("coverHeight")
        nullableFloatAdapter.toJson(writer, value_.coverHeight)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("style")
        nullableStyleAdapter.toJson(writer, value_.style)
        writer.endObject()
    }
}
