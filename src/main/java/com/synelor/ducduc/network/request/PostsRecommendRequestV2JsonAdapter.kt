/*
 * Converts PostsRecommendRequestV2 to and from Moshi JSON using the snake_case keys device_id,
 * channel, number, tab and cursor. fromJson reads each key into a local and marks the defaulted
 * properties it saw (channel, tab, cursor) in a bit mask. If all three were seen, it calls the
 * normal constructor. Otherwise it calls the Kotlin synthetic defaults constructor, which it finds
 * by reflection and caches in constructorRef. toJson writes all five keys in a fixed order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostsRecommendRequestV2JsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostsRecommendRequestV2>() {
    /**
     * The order of this list must match the when branches in fromJson, because selectName returns
     * the index of the matched key, so device_id is 0 and cursor is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("device_id", "channel", "number",
        "tab", "cursor")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "deviceId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "channel")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "number")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "cursor")

    @Volatile
    private var constructorRef: Constructor<PostsRecommendRequestV2>? = null

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("PostsRecommendRequestV2").append(')')
    }

    override fun fromJson(reader: JsonReader): PostsRecommendRequestV2 {
        var deviceId: String? = null
        var channel: String? = null
        var number: Int? = null
        var tab: String? = null
        // Starts at 0L so the argument list is complete. If the key is absent, its mask bit stays
        // set and the constructor uses the declared default instead.
        var cursor: Long? = 0L
        // All bits set means every parameter takes its default. Reading a defaulted key clears the
        // bit at its constructor position: bit 1 for channel, bit 3 for tab, bit 4 for cursor.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
                    "device_id", reader)
                1 -> {
                    channel = nullableStringAdapter.fromJson(reader)
                    // Clearing the bit keeps an explicit JSON null, so {"channel": null} gives
                    // channel null, while a missing key gives "app-android".
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number",
                    "number", reader)
                3 -> {
                    tab = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    cursor = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cursor",
                        "cursor", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe5 is -1 with 2 + 8 + 16 = 26 cleared, which is true only when channel, tab and
        // cursor were all read.
        if (mask0 == 0xffffffe5.toInt()) {
            // All parameters with defaults are present.
            @Suppress("UNCHECKED_CAST")
            return PostsRecommendRequestV2(
                deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
                    number = number ?: throw Util.missingProperty("number", "number", reader),
                channel = channel,
                tab = tab,
                cursor = cursor!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("DEPRECATION")
            val localConstructor = this.constructorRef ?:
                    PostsRecommendRequestV2::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Int::class.javaPrimitiveType, String::class.java,
                        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Example: a body with only device_id and number keeps mask0 at -1, so all three
            // defaults apply. A missing device_id or number throws before this call.
            return localConstructor.newInstance(
                deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
                channel,
                number ?: throw Util.missingProperty("number", "number", reader),
                tab,
                cursor,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PostsRecommendRequestV2?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("device_id")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("channel")
        nullableStringAdapter.toJson(writer, value_.channel)
        writer.name("number")
        intAdapter.toJson(writer, value_.number)
        writer.name("tab")
        nullableStringAdapter.toJson(writer, value_.tab)
        writer.name("cursor")
        longAdapter.toJson(writer, value_.cursor)
        writer.endObject()
    }
}
