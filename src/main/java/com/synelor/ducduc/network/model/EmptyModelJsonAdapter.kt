/*
 * Converts EmptyModel to and from a JSON object with a single "language" string. Reading walks the
 * object's names, keeps the last "language" value it meets and records in a bit mask whether the
 * key appeared. When it did, the Kotlin constructor is called directly; when it did not, a
 * reflective default-arguments constructor is looked up, cached in constructorRef and told through
 * the mask to supply the default. Writing always emits the field and rejects a null model.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class EmptyModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EmptyModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("language")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "language")

  @Volatile
  private var constructorRef: Constructor<EmptyModel>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("EmptyModel").append(')')
  }

  override fun fromJson(reader: JsonReader): EmptyModel {
    var language: String? = null
    // Bit 0 is cleared once "language" has been read; otherwise the default constructor fills it.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language",
              "language", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"language":"en"} leaves mask0 at -2 (0xfffffffe), so the direct call runs; {}
    // leaves it at -1, so the default-arguments path runs.
    if (mask0 == 0xfffffffe.toInt()) {
      return EmptyModel(
      language = language!!
      )
    } else {
      // The constructor is looked up only while the cache is empty, and the lookup result is
      // stored for later calls.
      val localConstructor = constructorRef ?: EmptyModel::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return localConstructor.newInstance(
      language,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: EmptyModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("language")
    stringAdapter.toJson(writer, value.language)
    writer.endObject()
  }
}
