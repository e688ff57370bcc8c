/*
 * Converts OtherUserPostListRequest to and from a JSON object keyed number, user_id and cursor.
 * fromJson requires number and user_id, skips unknown keys, and records in a bit mask whether
 * cursor appeared. If cursor appeared, the plain constructor runs. Otherwise a reflectively found
 * default-arguments constructor, cached in constructorRef, applies the default cursor. toJson
 * writes the three keys in a fixed order.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ```
 * data class OtherUserPostListRequest(
 *     val 'number': Int,
 *     @Json(name = "user_id")
 *     val userId: String,
 *     val cursor: Long?,
 * )
 * ```
 */
public class OtherUserPostListRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OtherUserPostListRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("number", "user_id", "cursor")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "number")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  /**
   * The boxed Long type gets an adapter that reads a JSON null as null, so cursor can be null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "cursor")

  @Volatile
  private var constructorRef: Constructor<OtherUserPostListRequest>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("OtherUserPostListRequest").append(')') }

  override fun fromJson(reader: JsonReader): OtherUserPostListRequest {
    var number: Int? = null
    var userId: String? = null
    var cursor: Long? = null
    // Starts with every bit set. Bit 2 (value 4) belongs to cursor, the third constructor
    // parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          number = intAdapter.fromJson(reader)
          if (number == null) {
              throw Util.unexpectedNull("number", "number", reader)
          }
        }
        1 -> {
          userId = stringAdapter.fromJson(reader)
          if (userId == null) {
              throw Util.unexpectedNull("userId", "user_id", reader)
          }
        }
        2 -> {
          cursor = nullableLongAdapter.fromJson(reader)
          // Clearing bit 2 marks cursor as supplied, even when its JSON value was null.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If cursor is present, -1 and 0xfffffffb gives 0xfffffffb and the direct call runs. If cursor
    // is absent, the mask stays -1 and the else branch applies the default.
    if (mask0 == 0xfffffffb.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return OtherUserPostListRequest(
        number = number ?: throw Util.missingProperty("number", "number", reader),
        userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
        cursor = cursor
      )
    } else {
      // number and the mask use primitive int and cursor uses boxed Long, matching the
      // default-arguments constructor. The lookup runs once and is then reused.
      val localConstructor: Constructor<OtherUserPostListRequest> = this.constructorRef ?:
          OtherUserPostListRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter, and mask0 tells the constructor to
      // substitute the default for cursor.
      return localConstructor.newInstance(
          number ?: throw Util.missingProperty("number", "number", reader),
          userId ?: throw Util.missingProperty("userId", "user_id", reader),
          cursor,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: OtherUserPostListRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("number")
    intAdapter.toJson(writer, value_.number)
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("cursor")
    nullableLongAdapter.toJson(writer, value_.cursor)
    writer.endObject()
  }
}
