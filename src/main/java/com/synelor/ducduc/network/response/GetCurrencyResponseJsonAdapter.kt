/*
 * Reads and writes GetCurrencyResponse as JSON, where total is required and detail may be absent,
 * null or a map. Reading records in a bit mask whether detail appeared. If it did, the data class
 * constructor is called directly. Otherwise Kotlin's default-arguments constructor is found by
 * reflection, cached in constructorRef and given the mask so that detail takes its declared
 * default.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetCurrencyResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetCurrencyResponse>() {
  override fun fromJson(reader: JsonReader): GetCurrencyResponse? {
    var total: Long? = null
    var detail: Map<String, Long>? = null
    // A set bit marks a parameter that was absent and keeps its default value.
    var `_flag_excl_`: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> total = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        1 -> {
          detail = nullableMapOfStringLongAdapter.fromJson(reader)
          // Clearing bit 1 (value 2), detail's constructor position, turns -1 into 0xfffffffd. An
          // explicit JSON null also clears it, so that null is kept instead of being replaced by
          // the default.
          `_flag_excl_` = `_flag_excl_` and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // Example: {"total":5} leaves the mask at -1, so the else branch builds the object with detail
    // as the empty default map. {"total":5,"detail":null} passes this test and keeps detail null.
    return if (`_flag_excl_` == 0xfffffffd.toInt()) {
      GetCurrencyResponse(
          total = total ?: throw Util.missingProperty("total", "total", reader),
          detail = detail
      )
    } else {
      // The reflected constructor takes both fields, then the mask, then a marker argument passed
      // as null. It is looked up on first need and stored for later calls.
      val localConstructor: Constructor<GetCurrencyResponse> = this.constructorRef ?:
          GetCurrencyResponse::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          total ?: throw Util.missingProperty("total", "total", reader),
          detail,
          `_flag_excl_`,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GetCurrencyResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    longAdapter.toJson(writer, value_.total)
    writer.name("detail")
    nullableMapOfStringLongAdapter.toJson(writer, value_.detail)
    writer.endObject()
  }

  /**
   * 41 is the exact result length: 21 + 19 + 1.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("GetCurrencyResponse").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("total", "detail")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "total")

  private val nullableMapOfStringLongAdapter: JsonAdapter<Map<String, Long>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.javaObjectType,
      Long::class.javaObjectType), emptySet(), "detail")

  /**
   * Volatile so that a constructor stored by one thread is seen by others. Concurrent first calls
   * may each look it up, but they store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<GetCurrencyResponse>? = null
}
