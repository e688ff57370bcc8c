/*
 * Reads and writes MessagePageRequest as a JSON object with the keys page_number, last_min_id,
 * catalogue and version. Every constructor parameter has a default, so fromJson records each key
 * it sees in mask0. Unless all four keys arrived, it builds the object through a cached reflective
 * constructor that supplies defaults for the rest. toJson always writes all four keys.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessagePageRequestJsonAdapter(moshi: Moshi) : JsonAdapter<MessagePageRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("page_number", "last_min_id", "catalogue", "version")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "pageNumber")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "lastMinId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "catalogue")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "version")

  @Volatile
  private var constructorRef: Constructor<MessagePageRequest>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("MessagePageRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): MessagePageRequest {
    // Starts at 0 instead of null; when page_number is absent, this 0 is passed along, but the
    // still-set bit 0 makes the constructor use its default of 8 instead.
    var pageNumber_: Int? = 0
    var lastMinId_: Long? = null
    var catalogue_: String? = null
    var version_: Int? = null
    // Bit i is cleared when the key at options index i is read, so 0xfffffff0 means all four keys
    // were seen.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          pageNumber_ = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNumber", "page_number", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          lastMinId_ = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // catalogue may not be JSON null even though it has a default; only an absent key falls
          // back to the empty string.
          catalogue_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catalogue", "catalogue", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // A JSON null for version is kept as null and still clears bit 3, so it overrides the
          // default of 6.
          version_ = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      MessagePageRequest(
        pageNumber = pageNumber_ as Int,
        lastMinId = lastMinId_,
        catalogue = catalogue_!!,
        version = version_
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST", "NULL_FOR_NONNULL_TYPE")
      val localConstructor =   constructorRef ?: MessagePageRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Long::class.javaObjectType, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // For {"catalogue":"a"}, mask0 ends as 0xfffffffb, so the object gets pageNumber 8,
      // lastMinId null, catalogue "a" and version 6.
      localConstructor.newInstance(pageNumber_,
          lastMinId_,
          catalogue_,
          version_,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: MessagePageRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("page_number")
    intAdapter.toJson(writer, value_.pageNumber)
    writer.name("last_min_id")
    nullableLongAdapter.toJson(writer, value_.lastMinId)
    writer.name("catalogue")
    stringAdapter.toJson(writer, value_.catalogue)
    writer.name("version")
    nullableIntAdapter.toJson(writer, value_.version)
    writer.endObject()
  }
}
