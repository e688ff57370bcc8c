/*
 * Reads and writes MyPostListRequest as a JSON object with the keys number and cursor. number is
 * required and cursor has a default, so fromJson tracks only cursor in mask0. It then picks
 * between the direct constructor and a cached reflective defaults constructor. toJson writes both
 * keys and passes a null cursor to the nullable Long adapter.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MyPostListRequestJsonAdapter(moshi: Moshi) : JsonAdapter<MyPostListRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("number", "cursor")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "number")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "cursor")

  @Volatile
  private var constructorRef: Constructor<MyPostListRequest>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("MyPostListRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): MyPostListRequest {
    var number_: Int? = null
    var cursor_: Long? = null
    // Only bit 1 (cursor) is ever cleared; bit 0 stays set because number has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // number is read without touching the mask; a JSON null throws here, and an absent key
        // throws when the object is built.
        0 -> number_ = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("number", "number", reader)
        1 -> {
          cursor_ = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffffd is -1 with bit 1 cleared, which is the state after cursor was read, even when its
    // value was null.
    return if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      MyPostListRequest(
        number = number_ ?: throw Util.missingProperty("number", "number", reader),
        cursor = cursor_
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "NULL_FOR_NONNULL_TYPE")
      val localConstructor =   constructorRef ?: MyPostListRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // If cursor was absent, mask0 stays -1 and the set bit 1 makes the constructor use cursor's
      // default of null; number is checked before the call, so {"cursor":5} alone still fails.
      localConstructor.newInstance(number_ ?: throw Util.missingProperty("number", "number", reader),
          cursor_,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: MyPostListRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("number")
    intAdapter.toJson(writer, value_.number)
    writer.name("cursor")
    nullableLongAdapter.toJson(writer, value_.cursor)
    writer.endObject()
  }
}
