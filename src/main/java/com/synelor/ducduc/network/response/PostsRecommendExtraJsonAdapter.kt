/*
 * Converts PostsRecommendExtra to and from a JSON object whose only key, follow_number, holds
 * followNumber. fromJson records in a bit mask whether the key appeared and then picks either the
 * plain constructor or Kotlin's default-argument constructor. That second constructor is found by
 * reflection and cached. toJson always writes the key and throws on a null value.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PostsRecommendExtraJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PostsRecommendExtra>() {
  /**
   * selectName returns 0 for follow_number and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("follow_number")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "followNumber")

  /**
   * Cached after the first lookup; concurrent first calls may each resolve and store the same
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<PostsRecommendExtra>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PostsRecommendExtra").append(')') }

  override fun fromJson(reader: JsonReader): PostsRecommendExtra {
    var mask0 = -1
    var followNumber: Int = 0

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          followNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("followNumber",
              "follow_number", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Bit 0 is cleared only when follow_number was read, so -1 and 0xfffffffe gives this value. If
    // the key is absent, the mask stays -1 and goes to the default-argument constructor with bit 0
    // set, so the declared default replaces the placeholder 0.
    return if (mask0 == 0xfffffffe.toInt()) {
      PostsRecommendExtra(
        followNumber = followNumber
      )
    } else {
      val localConstructor: Constructor<PostsRecommendExtra> = this.constructorRef ?:
          PostsRecommendExtra::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          followNumber,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: PostsRecommendExtra?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("follow_number")
    intAdapter.toJson(writer, value.followNumber)
    writer.endObject()
  }
}
