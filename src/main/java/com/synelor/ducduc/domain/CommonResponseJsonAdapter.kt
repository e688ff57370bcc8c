/*
 * Converts CommonResponse<T> to and from JSON, with the type for T supplied at construction.
 * fromJson records in a bit mask which of the four keys appeared. When all four did, it calls the
 * primary constructor. Otherwise it calls Kotlin's default-argument constructor, found by
 * reflection and cached, so the class's own defaults fill the gaps. toJson writes all four keys.
 */
package com.synelor.ducduc.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

internal class CommonResponseJsonAdapter<T>(moshi: Moshi, types: Array<Type>) :
    JsonAdapter<CommonResponse<T>>() {
  /**
   * The single type is the argument for T and picks the adapter used for data.
   */
  init {
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("success", "data", "code",
      "message")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val nullableTNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(),
      "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * Looked up on the first response that lacks a key; concurrent first calls may each look it up,
   * and every stored value is the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<CommonResponse<T>>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CommonResponse").append(')') }

  override fun fromJson(reader: JsonReader): CommonResponse<T> {
    // Non-null starting values keep success!! and code!! from failing; when a key is missing,
    // these values are passed but ignored because its mask bit stays set.
    var success: Boolean? = false
    var data: T? = null
    var code: Int? = 0
    var message: String? = null
    // Starts with every bit set; each key read clears its own bit (success 0, data 1, code 2,
    // message 3), and a bit still set tells the defaults constructor to apply that property's
    // default.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          data = nullableTNullableAnyAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: JSON with only success and data clears bits 0 and 1, giving 0xfffffffc rather than
    // 0xfffffff0, so code and message take their defaults.
    return if (mask == 0xfffffff0.toInt()) {
      // All properties were present, so the primary constructor can be used directly.
      @Suppress("UNCHECKED_CAST")
      CommonResponse<T>(
          success = success!!,
          data = data,
          code = code!!,
          message = message
      )
    } else {
      // Some properties were absent: use the synthetic defaults constructor with the mask so
      // their default values are applied.
      @Suppress("UNCHECKED_CAST")
      val localConstructorRef = this.constructorRef ?:
          (CommonResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Object::class.java, Int::class.javaPrimitiveType, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          as Constructor<CommonResponse<T>>).also {
          this.constructorRef = it }
      // Arguments follow the lookup's parameter list: the four properties in order, then the mask,
      // then a null marker; changing CommonResponse's parameters requires changing both places.
      localConstructorRef.newInstance(
          success,
          data,
          code,
          message,
          mask,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes success, data, code and message in that order, serializing data through the adapter
   * chosen for T.
   */
  override fun toJson(writer: JsonWriter, value_: CommonResponse<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("data")
    nullableTNullableAnyAdapter.toJson(writer, value_.data)
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
