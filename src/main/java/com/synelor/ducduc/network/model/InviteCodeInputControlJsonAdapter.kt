/*
 * Maps InviteCodeInputControl to and from a JSON object with content, code, uid, priority and
 * period. Only content goes through the constructor. The other four are assigned as properties
 * after the instance exists, and only for keys that appeared, each tracked by its own flag. A
 * one-bit mask chooses between the plain constructor and a default-argument constructor found by
 * reflection and cached in constructorRef.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class InviteCodeInputControlJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<InviteCodeInputControl>() {
    /**
     * Indexes 0 to 4 must follow this order in the when branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "uid",
            "priority", "period")

    /**
     * Untyped adapter: Moshi reads objects as maps, arrays as lists and numbers as Double, so
     * content keeps the shape of the JSON it was given.
     */
    private val nullableObjectAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java,
            emptySet(), "content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "code")

    /**
     * Boxed Int so that a JSON null priority reads as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "priority")

    @Volatile
    private var constructorRef: Constructor<InviteCodeInputControl>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("InviteCodeInputControl").append(')')
    }

    override fun fromJson(reader: JsonReader): InviteCodeInputControl {
        var content: Any? = null
        // Each Set flag tells an absent key apart from an explicit null. An absent key leaves the
        // property as the constructed instance holds it, while a null value overwrites it with
        // null after construction.
        var codeSet = false
        var code: String? = null
        var callbackUidSet = false
        var callbackUid: String? = null
        var prioritySet = false
        var priority: Int? = null
        var periodSet = false
        var period: String? = null
        // Only bit 0 is used, for content. The value -2 means content was read; otherwise -1
        // remains and the content parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableObjectAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    codeSet = true
                }
                2 -> {
                    callbackUid = nullableStringAdapter.fromJson(reader)
                    callbackUidSet = true
                }
                3 -> {
                    priority = nullableIntAdapter.fromJson(reader)
                    prioritySet = true
                }
                4 -> {
                    period = nullableStringAdapter.fromJson(reader)
                    periodSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localInstance: InviteCodeInputControl
        if (mask0 == -2) {
            localInstance = InviteCodeInputControl(
                content = content
            )
        } else {
            // Constructor taking content, the Int mask and a DefaultConstructorMarker; it is
            // looked up once and then reused.
            val localConstructor: Constructor<InviteCodeInputControl> = this.constructorRef ?:
                    InviteCodeInputControl::class.java.getDeclaredConstructor(
                    Any::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            localInstance = localConstructor.newInstance(content, mask0, null)
        }
        if (codeSet) {
            localInstance.code = code
        }
        if (callbackUidSet) {
            localInstance.uid = callbackUid
        }
        if (prioritySet) {
            localInstance.priority = priority
        }
        if (periodSet) {
            localInstance.period = period
        }
        return localInstance
    }

    /**
     * Throws on a null value, so nullable use needs nullSafe(). Writes content and then the four
     * properties in a fixed order, leaving it to the writer whether nulls are emitted.
     */
    override fun toJson(writer: JsonWriter, value: InviteCodeInputControl?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableObjectAdapter.toJson(writer, value.content)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("uid")
        nullableStringAdapter.toJson(writer, value.uid)
        writer.name("priority")
        nullableIntAdapter.toJson(writer, value.priority)
        writer.name("period")
        nullableStringAdapter.toJson(writer, value.period)
        writer.endObject()
    }
}
