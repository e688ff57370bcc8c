/*
 * Reads and writes UserProfileNumberResponse as a JSON object with four nullable integer keys, all
 * sharing one nullable Int adapter. fromJson clears one bit of a mask for each key it sees. If all
 * four keys appeared it calls the primary constructor. Otherwise it reflectively calls the
 * default-argument constructor with the mask, so absent keys take their defaults. toJson always
 * writes all four keys, null values included.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserProfileNumberResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserProfileNumberResponse>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("post_number", "comment_number", "collect_number", "asset_number")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "postNumber")

  @Volatile
  private var constructorRef: Constructor<UserProfileNumberResponse>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("UserProfileNumberResponse").append(')') }

  override fun fromJson(reader: JsonReader): UserProfileNumberResponse {
    var postNumber: Int? = null
    var commentNumber: Int? = null
    var collectNumber: Int? = null
    var assetNumber: Int? = null
    // Bit 0 tracks post_number, bit 1 comment_number, bit 2 collect_number and bit 3 asset_number;
    // a bit that is still set means that key did not appear.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          postNumber = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          commentNumber = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          collectNumber = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          assetNumber = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 has the low four bits cleared, so every key was present; with only post_number
    // and asset_number sent, the mask is 0xfffffff6 and the reflective path runs.
    if (mask0 == 0xfffffff0.toInt()) {
      return UserProfileNumberResponse(
          postNumber = postNumber,
          commentNumber = commentNumber,
          collectNumber = collectNumber,
          assetNumber = assetNumber
      )
    } else {
      @Suppress("UNCHECKED_CAST")  
      var localConstructor: Constructor<UserProfileNumberResponse>? = this.constructorRef
      // The constructor is looked up once and cached in the volatile field; concurrent first calls
      // may each look it up, which only repeats work.
      if (localConstructor == null) {
        localConstructor = UserProfileNumberResponse::class.java.getDeclaredConstructor(
            Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
            Int::class.javaObjectType, kotlin.Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // An explicit null value clears its bit too, so a key sent as null stays null rather than
      // being replaced by a default.
      return localConstructor.newInstance(
          postNumber,
          commentNumber,
          collectNumber,
          assetNumber,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UserProfileNumberResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("post_number")
    nullableIntAdapter.toJson(writer, value_.postNumber)
    writer.name("comment_number")
    nullableIntAdapter.toJson(writer, value_.commentNumber)
    writer.name("collect_number")
    nullableIntAdapter.toJson(writer, value_.collectNumber)
    writer.name("asset_number")
    nullableIntAdapter.toJson(writer, value_.assetNumber)
    writer.endObject()
  }
}
