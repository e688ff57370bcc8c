/*
 * Reads and writes DailyCheckinControl as JSON with Moshi. fromJson matches each key against a
 * fixed options list and hands the value to a nested adapter. Only "content" goes to the
 * constructor; "code", "uid", "priority" and "period" are assigned as mutable properties
 * afterwards, and only when their key appeared. A bit mask records whether "content" was seen, and
 * so picks either the plain constructor or the default-argument constructor, which is looked up by
 * reflection once and cached. toJson writes all five keys in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.response.GetCheckInV2Response
import java.lang.reflect.Constructor

class DailyCheckinControlJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DailyCheckinControl>() {
    /**
     * selectName returns the index of a key in this list, so the numbered branches in fromJson
     * depend on this exact order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "content",
            "code",
            "uid",
            "priority",
            "period",
        )

    private val nullableGetCheckInV2ResponseAdapter:
        JsonAdapter<GetCheckInV2Response?> =
        moshi.adapter(
            GetCheckInV2Response::class.java,
            emptySet(),
            "content",
        )

    /**
     * This one nullable string adapter is shared by "code", "uid" and "period".
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "code",
        )

    /**
     * javaObjectType requests boxed Integer, so a JSON null can come back as null instead of
     * failing on a primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "priority",
        )

    /**
     * Volatile makes a constructor cached by one thread visible to others; a race costs at most a
     * repeated reflective lookup.
     */
    @Volatile
    private var constructorRef:
        Constructor<DailyCheckinControl>? = null

    override fun toString(): String =
        buildString(41) {
            append("GeneratedJsonAdapter(")
            append("DailyCheckinControl")
            append(')')
        }

    override fun fromJson(reader: JsonReader): DailyCheckinControl {
        var content: GetCheckInV2Response? = null

        var code: String? = null

        // The Set flags tell "key absent" apart from "key present with null": an explicit null
        // still sets the flag and overwrites the property, while an absent key keeps the value it
        // had after construction.
        var codeSet = false

        var uid: String? = null

        var uidSet = false

        var priority: Int? = null

        var prioritySet = false

        var period: String? = null

        var periodSet = false

        // All bits start set, meaning every defaultable parameter uses its default; bit 0 stands
        // for "content".
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (
                reader.selectName(options)
            ) {
                -1 -> {
                    // Unknown keys are skipped with their values, so extra server fields don't
                    // break parsing.
                    reader.skipName()

                    reader.skipValue()
                }

                0 -> {
                    content =
                        nullableGetCheckInV2ResponseAdapter.fromJson(reader)

                    // Clears bit 0: -1 and 0xfffffffe gives 0xfffffffe, meaning "content" was
                    // supplied, even as JSON null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    code = nullableStringAdapter.fromJson(reader)

                    codeSet = true
                }

                2 -> {
                    uid = nullableStringAdapter.fromJson(reader)

                    uidSet = true
                }

                3 -> {
                    priority = nullableIntAdapter.fromJson(reader)

                    prioritySet = true
                }

                4 -> {
                    period = nullableStringAdapter.fromJson(reader)

                    periodSet = true
                }
            }
        }

        reader.endObject()

        // Example: {"code":"daily_checkin"} leaves mask0 at -1, so the reflective branch builds
        // the object with content's default null, then sets code because codeSet is true.
        return if (mask0 ==
            0xfffffffe.toInt()
        ) {
            DailyCheckinControl(
                content = content,
            ).also { result ->

                if (codeSet) {
                    result.code = code
                }

                if (uidSet) {
                    result.uid = uid
                }

                if (prioritySet) {
                    result.priority = priority
                }

                if (periodSet) {
                    result.period = period
                }
            }
        } else {
            @Suppress(
                "UNCHECKED_CAST",
            )
            // The lookup matches Kotlin's synthetic default constructor: the declared parameters,
            // then an int mask, then the marker type.
            val localConstructor =
                constructorRef
                    ?: DailyCheckinControl::class.java
                        .getDeclaredConstructor(
                            GetCheckInV2Response::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also { constructorRef = it }

            // mask0 tells the constructor which arguments to replace with defaults; the trailing
            // null fills the marker slot.
            localConstructor
                .newInstance(
                    content,
                    mask0,
                    null,
                ).also { result ->

                    if (codeSet) {
                        result.code = code
                    }

                    if (uidSet) {
                        result.uid = uid
                    }

                    if (prioritySet) {
                        result.priority = priority
                    }

                    if (periodSet) {
                        result.period = period
                    }
                }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: DailyCheckinControl?,
    ) {
        // A null top-level value is refused here; callers that must write null wrap the adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()

        // Null fields are passed to the nested adapters, so whether their keys appear in the
        // output depends on the writer's serializeNulls setting.
        writer.name("content")

        nullableGetCheckInV2ResponseAdapter.toJson(
            writer,
            value.content,
        )

        writer.name("code")

        nullableStringAdapter.toJson(
            writer,
            value.code,
        )

        writer.name("uid")

        nullableStringAdapter.toJson(
            writer,
            value.uid,
        )

        writer.name("priority")

        nullableIntAdapter.toJson(
            writer,
            value.priority,
        )

        writer.name("period")

        nullableStringAdapter.toJson(
            writer,
            value.period,
        )

        writer.endObject()
    }
}
