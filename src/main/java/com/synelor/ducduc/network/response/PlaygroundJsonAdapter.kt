/*
 * Converts JSON objects to Playground and back with Moshi, using one nullable string adapter for
 * all three image fields. Reading clears one mask bit for each key it sees, so the mask records
 * which fields appeared, even when their value is null. If all three appeared, the primary
 * constructor runs. Otherwise the cached Kotlin defaults constructor fills in the absent fields.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PlaygroundJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Playground>() {
  private val options: JsonReader.Options = JsonReader.Options.of("script_image", "user_image",
      "participant_image")

  /**
   * Nullable, so a JSON null is kept as null rather than rejected; shared by all three fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "scriptImage")

  /**
   * Caches the reflective defaults constructor after the first read that lacks a key.
   */
  @Volatile
  private var constructorRef: Constructor<Playground>? = null

  /**
   * A capacity of 32 equals the text length: 21 for the prefix, 10 for the class name, 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Playground").append(')')
    }

  override fun fromJson(reader: JsonReader): Playground {
    var scriptImage: String? = null
    var userImage: String? = null
    var participantImage: String? = null
    // Bits 0, 1 and 2 stand for script_image, user_image and participant_image in constructor
    // order; a key clears its bit even when its value is null.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            scriptImage = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xfffffffe.toInt()
          }
        1 -> {
            userImage = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xfffffffd.toInt()
          }
        2 -> {
            participantImage = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xfffffffb.toInt()
          }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three fields were present, so no defaults are needed.
    if (mask == 0xfffffff8.toInt()) {
      return Playground(
          scriptImage = scriptImage,
          userImage = userImage,
          participantImage = participantImage
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<Playground>? = constructorRef
      if (localConstructor == null) {
        localConstructor = Playground::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        )
        this.constructorRef = localConstructor
      }
      // Example: with only user_image in the JSON, the mask is 0xfffffffd, so bits 0 and 2 stay
      // set and the constructor applies the defaults for script_image and participant_image
      // instead of the null locals passed for them.
      return localConstructor.newInstance(
          scriptImage,
          userImage,
          participantImage,
          mask,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes the three fields in the same order as the options table, passing any null value to the
   * nullable adapter.
   */
  override fun toJson(writer: JsonWriter, value_: Playground?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("script_image")
    nullableStringAdapter.toJson(writer, value_.scriptImage)
    writer.name("user_image")
    nullableStringAdapter.toJson(writer, value_.userImage)
    writer.name("participant_image")
    nullableStringAdapter.toJson(writer, value_.participantImage)
    writer.endObject()
  }
}
