/*
 * Converts PostsRecommendRequest to and from JSON with Moshi. fromJson reads the four keys through
 * the options table and rejects required values that are null or missing. A one-bit mask records
 * whether channel was present: if so, fromJson calls the constructor directly; otherwise it calls,
 * through a cached reflective lookup, the constructor that applies channel's default. toJson
 * writes all four properties back under the same keys.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostsRecommendRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PostsRecommendRequest>() {
  /**
   * Indices 0 to 3 here are the branch numbers used in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("session_id", "device_id",
      "channel", "number")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sessionId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "channel")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "number")

  @Volatile
  private var constructorRef: Constructor<PostsRecommendRequest>? = null

  /**
   * Capacity 43 is the exact output length: 21 characters for the prefix, 21 for the class name
   * and one for the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PostsRecommendRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): PostsRecommendRequest {
    // Only channel, constructor parameter 2, clears a bit, so bit 2 is the only bit that ever
    // changes.
    var mask0 = -1
    var sessionId: String? = null
    var deviceId: String? = null
    var channel: String? = null
    var number: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null fails here with unexpectedNull, while an absent session_id fails after
        // the loop with missingProperty.
        0 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
            "session_id", reader)
        1 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceId",
            "device_id", reader)
        2 -> {
          // An explicit "channel": null also clears the bit, so the result keeps null rather than
          // "app-android".
          channel = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> number = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number",
            reader)
      }
    }
    reader.endObject()
    // 0xfffffffb is -1 with bit 2 cleared, so equality means channel was present. A body without
    // channel leaves the mask at -1 and takes the else branch, where the set bit gives channel
    // "app-android".
    return if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      PostsRecommendRequest(
          sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader),
          deviceId = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader),
          channel = channel,
          number = number ?: throw Util.missingProperty("number", "number", reader)
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor so that unset parameters
      // receive their defaults
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      // The parameter list is the three Strings, a primitive int for number, the int mask and the
      // marker class. It is looked up once and kept in constructorRef.
      if (localConstructor == null) {
        localConstructor =
            PostsRecommendRequest::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, Integer.TYPE, Integer.TYPE,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      val arguments = arrayOfNulls<Any?>(6)
      arguments[0] = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader)
      arguments[1] = deviceId ?: throw Util.missingProperty("deviceId", "device_id", reader)
      arguments[2] = channel
      // number is required on both paths: its slot is a primitive int that cannot be null, and no
      // mask bit covers it.
      arguments[3] = number ?: throw Util.missingProperty("number", "number", reader)
      arguments[4] = mask0 // defaults mask
      arguments[5] = null // DefaultConstructorMarker
      localConstructor.newInstance(*arguments)
    }
  }

  override fun toJson(writer: JsonWriter, `value`: PostsRecommendRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all four keys in options order on every call. A null channel goes through the
    // nullable adapter.
    writer.beginObject()
    writer.name("session_id")
    stringAdapter.toJson(writer, value.sessionId)
    writer.name("device_id")
    stringAdapter.toJson(writer, value.deviceId)
    writer.name("channel")
    nullableStringAdapter.toJson(writer, value.channel)
    writer.name("number")
    intAdapter.toJson(writer, value.number)
    writer.endObject()
  }
}
