/*
 * Reads and writes ProfileEditControl JSON with Moshi. The constructor takes only content, so
 * fromJson builds the object from it first and then assigns code, uid, priority and period, which
 * the class inherits from BaseDialogControlData, in an apply block. Each of those four has a Set
 * flag, so only names present in the JSON replace what construction left there. toJson writes all
 * five names in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

public class ProfileEditControlJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProfileEditControl>() {
    /**
     * selectName returns indexes 0 to 4 in this order, and the when branches below depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "code", "uid",
            "priority", "period")

    private val anyAdapter: JsonAdapter<kotlin.Any?> = moshi.adapter(kotlin.Any::class.java,
            emptySet(), "content")

    private val stringAdapter: JsonAdapter<kotlin.String?> = moshi.adapter(kotlin.String::class.java,
            emptySet(), "code")

    private val nullableIntAdapter: JsonAdapter<kotlin.Int?> = moshi.adapter(kotlin.Int::class.java,
            emptySet(), "priority")

    /**
     * Volatile so a constructor cached by one thread is seen by others; until it is cached, each
     * call repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ProfileEditControl>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ProfileEditControl").append(')')
    }

    override fun fromJson(reader: JsonReader): ProfileEditControl {
        var content: kotlin.Any? = null
        var code: kotlin.String? = null
        var codeSet: Boolean = false
        var uid: kotlin.String? = null
        var uidSet: Boolean = false
        var priority: kotlin.Int? = null
        var prioritySet: Boolean = false
        var period: kotlin.String? = null
        var periodSet: Boolean = false
        // Only bit 0 is used: it is cleared when content is read, so -2 means content was present
        // and -1 means it was missing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = anyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // code, uid and period share one String adapter; an explicit JSON null is
                    // stored as null and still counts as set.
                    code = stringAdapter.fromJson(reader)
                    codeSet = true
                }
                2 -> {
                    uid = stringAdapter.fromJson(reader)
                    uidSet = true
                }
                3 -> {
                    priority = nullableIntAdapter.fromJson(reader)
                    prioritySet = true
                }
                4 -> {
                    period = stringAdapter.fromJson(reader)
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
        return if (mask0 == -2) {
            ProfileEditControl(
                content = content
            )
        } else {
            // With content absent, mask -1 keeps bit 0 set, so the default-arguments constructor
            // supplies content's default of null.
            val localConstructor: Constructor<ProfileEditControl> = this.constructorRef ?:
                ProfileEditControl::class.java.getDeclaredConstructor(
                    kotlin.Any::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            localConstructor.newInstance(
                content,
                mask0,
                null
            )
        }.apply {
            // Runs after construction because these properties are not constructor parameters; a
            // flag left false keeps whatever value the object already holds.
            if (codeSet) {
                this.code = code
            }
            if (uidSet) {
                this.uid = uid
            }
            if (prioritySet) {
                this.priority = priority
            }
            if (periodSet) {
                this.period = period
            }
        }
    }

    /**
     * Throws on a null value rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: ProfileEditControl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        anyAdapter.toJson(writer, value_.content)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.name("priority")
        nullableIntAdapter.toJson(writer, value_.priority)
        writer.name("period")
        stringAdapter.toJson(writer, value_.period)
        writer.endObject()
    }
}
