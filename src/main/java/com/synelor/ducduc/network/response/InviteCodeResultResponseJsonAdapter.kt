/*
 * Converts between JSON and InviteCodeResultResponse with Moshi, reading currency and inviter and
 * skipping unknown keys. fromJson tracks only inviter in a bitmask. When inviter is absent, it
 * builds the object through a cached reflective constructor so inviter's default applies;
 * otherwise it calls the constructor directly.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.UserModel
import java.lang.reflect.Constructor

class InviteCodeResultResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InviteCodeResultResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("currency", "inviter")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "currency")

  private val nullableUserModelAdapter: JsonAdapter<UserModel?> =
      moshi.adapter(UserModel::class.java, emptySet(), "inviter")

  @Volatile
  private var constructorRef: Constructor<InviteCodeResultResponse>? = null

  /**
   * Capacity 46 is the exact length of the result: 21 prefix characters, the 24-character type
   * name and the closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("InviteCodeResultResponse").append(')') }

  override fun fromJson(reader: JsonReader): InviteCodeResultResponse {
    reader.beginObject()
    var currency: Int? = null
    var inviter: UserModel? = null
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // currency clears no mask bit because only inviter is tracked; a missing currency key
        // leaves it null.
        0 -> currency = nullableIntAdapter.fromJson(reader)

        1 -> {
          inviter = nullableUserModelAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffd is -1 with bit 1 cleared, meaning inviter was read. With no inviter key the mask
    // stays -1, and the else branch passes that mask so inviter takes its default of null.
    return if (mask == 0xfffffffd.toInt()) {
      InviteCodeResultResponse(
        currency = currency,
        inviter = inviter
      )
    } else {
      // Looks up the synthetic constructor taking both properties plus an Int mask and a
      // DefaultConstructorMarker, and caches it in constructorRef for later calls.
      val localConstructor: Constructor<InviteCodeResultResponse> =
          this.constructorRef ?: InviteCodeResultResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          UserModel::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(currency, inviter, mask, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: InviteCodeResultResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("currency")
    nullableIntAdapter.toJson(writer, value.currency)
    writer.name("inviter")
    nullableUserModelAdapter.toJson(writer, value.inviter)
    writer.endObject()
  }
}
