/*
 * Converts Thumbnail to and from JSON, mapping notTemplate to the not_template key. fromJson reads
 * keys in any order into locals and records in a mask which of the three defaulted Boolean flags
 * appeared. If all three did, it calls the constructor directly; otherwise it fills an argument
 * array for the cached defaults constructor so missing flags get false. Required strings throw
 * missingProperty when absent and unexpectedNull when null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ThumbnailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Thumbnail>() {
    /**
     * Positions here are the indices matched by the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image",
        "video", "text", "loop", "immediately", "not_template")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "image")
    /**
     * Shared by loop, immediately and not_template; the boxed Boolean type lets a JSON null
     * through as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "loop")

    @Volatile
    private var constructorRef: Constructor<Thumbnail>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${Thumbnail::class.simpleName})"

    override fun fromJson(reader: JsonReader): Thumbnail {
        var image: String? = null
        var video: String? = null
        var text: String? = null
        var loop: Boolean? = null
        var immediately: Boolean? = null
        var notTemplate: Boolean? = null
        // Starts with every bit set; bits 3, 4 and 5 stand for loop, immediately and notTemplate,
        // the fourth to sixth constructor parameters.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
                    "image", reader)
                1 -> video = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("video",
                    "video", reader)
                2 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                    "text", reader)
                // Each flag clears its own bit: 0x8, 0x10 or 0x20. An explicit JSON null also
                // clears it, giving null rather than false.
                3 -> { loop = nullableBooleanAdapter.fromJson(reader); mask = mask and 0xfffffff7.toInt() }
                4 -> { immediately = nullableBooleanAdapter.fromJson(reader); mask = mask and 0xffffffef.toInt() }
                5 -> { notTemplate = nullableBooleanAdapter.fromJson(reader); mask = mask and 0xffffffdf.toInt() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // -57 is -1 with bits 3, 4 and 5 cleared, meaning all three flags were present and no
        // defaults are needed.
        if (mask == -57) {
            return Thumbnail(
                image = image ?: throw Util.missingProperty("image", "image", reader),
                video = video ?: throw Util.missingProperty("video", "video", reader),
                text = text ?: throw Util.missingProperty("text", "text", reader),
                loop = loop,
                immediately = immediately,
                notTemplate = notTemplate
            )
        }

        val localConstructor = constructorRef ?:
        Thumbnail::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            Boolean::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Eight slots: six properties, then the mask, then null for the marker. Example: with only
        // loop present the mask is -9, so bits 4 and 5 stay set and immediately and notTemplate
        // become false.
        val args = arrayOfNulls<Any?>(8).apply {
            this[0] = image ?: throw Util.missingProperty("image", "image", reader)
            this[1] = video ?: throw Util.missingProperty("video", "video", reader)
            this[2] = text ?: throw Util.missingProperty("text", "text", reader)
            this[3] = loop
            this[4] = immediately
            this[5] = notTemplate
            this[6] = mask
            this[7] = null
        }

        return localConstructor.newInstance(*args)
    }

    /**
     * Writes all six keys in declaration order through the same adapters used for reading, passing
     * null flags to the nullable adapter.
     */
    override fun toJson(writer: JsonWriter, value_: Thumbnail?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("image"); stringAdapter.toJson(writer, value_.image)
        writer.name("video"); stringAdapter.toJson(writer, value_.video)
        writer.name("text"); stringAdapter.toJson(writer, value_.text)
        writer.name("loop"); nullableBooleanAdapter.toJson(writer, value_.loop)
        writer.name("immediately"); nullableBooleanAdapter.toJson(writer, value_.immediately)
        writer.name("not_template"); nullableBooleanAdapter.toJson(writer, value_.notTemplate)
        writer.endObject()
    }
}
