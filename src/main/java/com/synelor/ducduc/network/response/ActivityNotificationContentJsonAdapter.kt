/*
 * Converts ActivityNotificationContent to and from JSON with Moshi, passing each property to a
 * per-type adapter obtained once from the Moshi instance. fromJson reads the object key by key and
 * records in a bitmask which of the defaulted properties appeared. It then builds the value either
 * through the normal constructor or through the reflective defaults constructor, which it caches
 * in constructorRef. toJson writes all four keys in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ActivityNotificationContentJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityNotificationContent>() {
    /**
     * Positions here are the selectName indexes matched in fromJson, so reordering these names
     * means renumbering those branches and the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("number", "playground", "stage", "script")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "number")

    private val nullableActivityInvitationPlaygroundAdapter: JsonAdapter<ActivityInvitationPlayground?> = moshi.adapter(ActivityInvitationPlayground::class.java, emptySet(), "playground")

    private val nullablePlayActivityInvitationAdapter: JsonAdapter<PlayActivityInvitation?> = moshi.adapter(PlayActivityInvitation::class.java, emptySet(), "stage")

    private val nullablePlayContentAdapter: JsonAdapter<PlayContent?> = moshi.adapter(PlayContent::class.java, emptySet(), "script")

    /**
     * Cached defaults constructor, filled by the first fromJson call that needs it; concurrent
     * first calls may each look it up and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ActivityNotificationContent>? = null

    /**
     * Capacity 49 equals the length of the produced text.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("ActivityNotificationContent").append(')')
    }

    override fun fromJson(reader: JsonReader): ActivityNotificationContent {
        var number: Int? = null
        var playground: ActivityInvitationPlayground? = null
        var stage: PlayActivityInvitation? = null
        var script: PlayContent? = null
        // Starts with every bit set; bits 1, 2 and 3 are cleared when playground, stage or script
        // is read, matching their constructor positions, and a bit still set tells the defaults
        // constructor to use the declared default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null is rejected here, while a missing key is reported after the
                    // loop by missingProperty; a repeated key overwrites the earlier value.
                    number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number", reader)
                }

                1 -> {
                    playground = nullableActivityInvitationPlaygroundAdapter.fromJson(reader)
                    // Cleared even when the JSON value is null, so an explicit null counts as
                    // supplied.
                    mask0 = mask0 and (1 shl 1).inv()
                }

                2 -> {
                    stage = nullablePlayActivityInvitationAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }

                3 -> {
                    script = nullablePlayContentAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF1 means bits 1 to 3 are all clear, so all three optional keys appeared. For
        // example, reading only playground leaves mask0 at 0xFFFFFFFD, so the else branch runs and
        // stage and script take their defaults.
        if (mask0 == 0xFFFFFFF1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ActivityNotificationContent(
                    number = number ?: throw Util.missingProperty("number", "number", reader),
                    playground = playground,
                    stage = stage,
                    script = script
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ActivityNotificationContent> = this.constructorRef ?:
            ActivityNotificationContent::class.java.getDeclaredConstructor(Int::class.java, ActivityInvitationPlayground::class.java, PlayActivityInvitation::class.java, PlayContent::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing mask0 and null fill the synthetic int mask and marker parameters of the
            // defaults constructor.
            return localConstructor.newInstance(number ?: throw Util.missingProperty("number", "number", reader), playground, stage, script, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: ActivityNotificationContent?) {
        if (value == null) {
            // Nullable values must be handled by wrapping this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is named whatever its value, and the nullable adapters receive null values as
        // they are.
        writer.beginObject()
        writer.name("number")
        intAdapter.toJson(writer, value.number)
        writer.name("playground")
        nullableActivityInvitationPlaygroundAdapter.toJson(writer, value.playground)
        writer.name("stage")
        nullablePlayActivityInvitationAdapter.toJson(writer, value.stage)
        writer.name("script")
        nullablePlayContentAdapter.toJson(writer, value.script)
        writer.endObject()
    }
}
