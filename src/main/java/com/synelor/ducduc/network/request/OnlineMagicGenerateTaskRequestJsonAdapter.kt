/*
 * Converts OnlineMagicGenerateTaskRequest to and from a JSON object with keys uid, title and text.
 * fromJson accepts the keys in any order and skips unknown ones. It fails on a missing or null uid
 * or title. It records in a bit mask whether text appeared, and that mask chooses which
 * constructor builds the result. toJson always writes the three keys in the same order.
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
 * data class OnlineMagicGenerateTaskRequest(
 *     val uid: String,
 *     val title: String,
 *     val 'text': String?,
 * )
 * ```
 */
public class OnlineMagicGenerateTaskRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OnlineMagicGenerateTaskRequest>() {
  /**
   * selectName returns the index of the matched key in this order, so the 0, 1 and 2 branches in
   * fromJson must stay aligned with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "title", "text")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "text")

  @Volatile
  private var constructorRef: Constructor<OnlineMagicGenerateTaskRequest>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("OnlineMagicGenerateTaskRequest").append(')') }

  override fun fromJson(reader: JsonReader): OnlineMagicGenerateTaskRequest {
    var uid: String? = null
    var title: String? = null
    var text: String? = null
    // With all bits set, every defaultable parameter uses its default. Bit 2 (value 4) stands for
    // text, the third constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          uid = stringAdapter.fromJson(reader)
          if (uid == null) {
              throw Util.unexpectedNull("uid", "uid", reader)
          }
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
              throw Util.unexpectedNull("title", "title", reader)
          }
        }
        2 -> {
          text = nullableStringAdapter.fromJson(reader)
          // -1 and 0xfffffffb gives 0xfffffffb. Clearing bit 2 marks text as supplied, even when
          // the JSON value was an explicit null.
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
    // Only the text bit can change, so the mask is either 0xfffffffb or -1. 0xfffffffb means text
    // was given and the normal constructor runs. -1 means text was absent and its default is
    // applied.
    if (mask0 == 0xfffffffb.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return OnlineMagicGenerateTaskRequest(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        text = text
      )
    } else {
      // The parameter list matches the Kotlin default-arguments constructor: the three fields,
      // then the Int mask, then the marker type, which is passed as null below.
      val localConstructor: Constructor<OnlineMagicGenerateTaskRequest> = this.constructorRef ?:
          OnlineMagicGenerateTaskRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          uid ?: throw Util.missingProperty("uid", "uid", reader),
          title ?: throw Util.missingProperty("title", "title", reader),
          text,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: OnlineMagicGenerateTaskRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }
}
