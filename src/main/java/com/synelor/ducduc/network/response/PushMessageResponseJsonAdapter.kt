/*
 * Converts PushMessageResponse to and from a JSON object with the keys "type" and "content",
 * passing each value to the Moshi adapter for its type. fromJson collects matched values into
 * nullable locals and builds the response only after the object ends. toJson writes both keys in a
 * fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushMessageResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PushMessageResponse>() {
    /**
     * selectName returns the position in this list, so 0 means "type" and 1 means "content".
     * Reordering it requires changing the when branches in fromJson to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "content")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val pushMessageContentAdapter: JsonAdapter<PushMessageContent> =
        moshi.adapter(PushMessageContent::class.java, emptySet(), "content")

    /**
     * The capacity 41 is the exact length of the result: 21 for the prefix, 19 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("PushMessageResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): PushMessageResponse {
        var type: String? = null
        var content: PushMessageContent? = null
        reader.beginObject()
        while (reader.hasNext()) {
			// A repeated key overwrites the earlier value. An explicit JSON null for either key
			// throws at once instead of being stored.
			when (reader.selectName(options)) {
				 0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
				 1 -> content = pushMessageContentAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
        }
        reader.endObject()
        // A key that never appeared leaves its local null, which throws a missing-property error
        // naming both the Kotlin name and the JSON name.
        return PushMessageResponse(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            content = content ?: throw Util.missingProperty("content", "content", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PushMessageResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("content")
        pushMessageContentAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
