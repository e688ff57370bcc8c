/*
 * Reads and writes User as a JSON object with keys user_id, user_name and avatar. user_id must be
 * present and non-null, while user_name and avatar may be null or absent. fromJson records in a
 * bitmask which optional keys appeared. When either is absent, it builds User through Kotlin's
 * synthetic default-argument constructor, found by reflection, so the missing values take their
 * declared defaults.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("NoNameShadowing")
class UserJsonAdapter(
  moshi: Moshi
) : JsonAdapter<User>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_id", "user_name", "avatar")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userName")

  /**
   * Caches the reflected default-argument constructor; it is volatile so a lookup done on one
   * thread is visible to others, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<User>? = null

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("User").append(')') }

  override fun fromJson(reader: JsonReader): User {
    var userId: String? = null
    var userName: String? = null
    var avatar: String? = null
    // Starts with every bit set; bit 1 is cleared once user_name is read and bit 2 once avatar is
    // read, even when the value read is null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
              "user_id", reader)
        }
        1 -> {
          userName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          avatar = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff9 is -1 with bits 1 and 2 cleared, meaning both optional keys appeared, so the
    // plain constructor applies; if only avatar is missing the mask is 0xfffffffd and the else
    // branch runs.
    if (mask0 == 0xfffffff9.toInt()) {
      return User(
          userId = userId ?: throw Util.missingProperty("userId", "user_id", reader),
          userName = userName,
          avatar = avatar
      )
    } else {
      @Suppress("UNCHECKED_CAST")  
      var localConstructor: Constructor<User>? = this.constructorRef
      if (localConstructor == null) {
        localConstructor = User::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, kotlin.Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The mask goes to the synthetic constructor, and the trailing null fills its marker
      // parameter.
      return localConstructor.newInstance(
          userId ?: throw Util.missingProperty("userId", "user_id", reader),
          userName,
          avatar,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: User?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_id")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("user_name")
    nullableStringAdapter.toJson(writer, value_.userName)
    writer.name("avatar")
    nullableStringAdapter.toJson(writer, value_.avatar)
    writer.endObject()
  }
}
