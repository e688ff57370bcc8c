/*
 * Converts ActivityNotificationResponse to and from JSON with Moshi. All three properties are
 * required and have no defaults, so fromJson needs no bitmask or reflective constructor. It reads
 * keys into locals, skips unknown ones, and calls the constructor directly once the object closes.
 * The content key is parsed by the adapter Moshi supplies for ActivityNotificationContent.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActivityNotificationResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityNotificationResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uid", "type", "content")

    /**
     * Shared by uid and type, since both are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "uid")

    private val activityNotificationContentAdapter: JsonAdapter<ActivityNotificationContent> = moshi.adapter(ActivityNotificationContent::class.java, emptySet(), "content")

    /**
     * Capacity 50 equals the length of the produced text.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("ActivityNotificationResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ActivityNotificationResponse {
        var uid: String? = null
        var type: String? = null
        var content: ActivityNotificationContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null throws unexpectedNull at once, and a later duplicate uid
                    // overwrites this one.
                    uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
                }

                1 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                }

                2 -> {
                    // The content adapter consumes the whole nested object before the loop
                    // continues.
                    content = activityNotificationContentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                }
            }
        }
        reader.endObject()
        // Missing-key checks run only after endObject and in argument order, so when several keys
        // are absent the error names uid first.
        return ActivityNotificationResponse(
                uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
                type = type ?: throw Util.missingProperty("type", "type", reader),
                content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ActivityNotificationResponse?) {
        if (value == null) {
            // Callers that may pass null must use nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("content")
        activityNotificationContentAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
