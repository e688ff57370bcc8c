/*
 * Converts FollowUserRequest to and from a JSON object with the keys user_id, delete and uid.
 * fromJson records in a bit mask which of the defaulted fields appeared. When both appeared, it
 * calls the Kotlin constructor directly. Otherwise it calls a reflective defaults constructor,
 * cached in constructorRef, so absent fields get their declared defaults. toJson writes all three
 * keys, nulls included.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FollowUserRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FollowUserRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "delete", "uid")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "userId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "delete")

  // Cached defaults constructor, looked up on first use.
  @Volatile
  private var constructorRef: Constructor<FollowUserRequest>? = null

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("FollowUserRequest").append(')')
      }

  public override fun fromJson(reader: JsonReader): FollowUserRequest {
    var userId: String? = null
    var delete: Boolean? = false
    var uid: String? = null
    reader.beginObject()
    // Starts with every bit set; bit 1 is cleared when delete is read and bit 2 when uid is read,
    // and a bit still set means the field takes its default.
    var _mask0 = -1
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            userId = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
            // Unlike user_id and uid, delete accepts no JSON null.
            delete = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("delete",
                "delete", reader)
            _mask0 = _mask0 and 0x2.inv()
        }
        2 -> {
            uid = nullableStringAdapter.fromJson(reader)
            _mask0 = _mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, so both delete and uid were present. For
    // example, with only user_id given the mask stays -1, and the constructor fills delete with
    // false and uid with null.
    return if (_mask0 == 0xfffffff9.toInt()) {
      // Last parameter with default markers is an int, shared by up to 32 parameters.

      FollowUserRequest(
          userId = userId,
          delete = delete!!,
          uid = uid
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FollowUserRequest> = this.constructorRef ?:
          FollowUserRequest::class.java.getDeclaredConstructor(String::class.java,
          Boolean::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter that follows the mask.
      localConstructor.newInstance(
          userId,
          delete,
          uid,
          _mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: FollowUserRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    nullableStringAdapter.toJson(writer, value_.userId)
    writer.name("delete")
    booleanAdapter.toJson(writer, value_.delete)
    writer.name("uid")
    nullableStringAdapter.toJson(writer, value_.uid)
    writer.endObject()
  }
}
