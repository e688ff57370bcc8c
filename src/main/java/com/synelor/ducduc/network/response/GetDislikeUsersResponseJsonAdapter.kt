/*
 * Reads and writes GetDislikeUsersResponse as JSON with snake_case keys, requiring page_number,
 * page_size, total and list and allowing max_id and min_id to be absent. A bit mask tracks which
 * of the two optional ids appeared. When both did, the data class constructor is called directly.
 * Otherwise the reflected default-arguments constructor, cached in constructorRef, receives the
 * mask so that any absent id takes its default.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.UserModel
import java.lang.reflect.Constructor

class GetDislikeUsersResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetDislikeUsersResponse>() {
  override fun fromJson(reader: JsonReader): GetDislikeUsersResponse? {
    var pageNumber: Int? = null
    var pageSize: Int? = null
    var total: Int? = null
    var list: List<UserModel>? = null
    var maxId: Long? = null
    var minId: Long? = null
    // A set bit marks a parameter that was absent and keeps its default value.
    var `_flag_excl_`: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Positions 0 to 5 in options follow the constructor order. Unknown keys are skipped, and a
      // repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for any of the four required fields throws at once. An absent one is
        // reported only after the loop.
        0 -> pageNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNumber",
            "page_number", reader)
        1 -> pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize",
            "page_size", reader)
        2 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        3 -> list = listOfUserModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list",
            "list", reader)
        4 -> {
          maxId = nullableLongAdapter.fromJson(reader)
          // maxId is constructor parameter 4, so bit 4 (value 16) is cleared. 0xffffffef is -1
          // with that bit off.
          `_flag_excl_` = `_flag_excl_` and 0xffffffef.toInt()
        }
        5 -> {
          minId = nullableLongAdapter.fromJson(reader)
          // minId is parameter 5, which has bit value 32. Clearing both bits from -1 gives
          // 0xffffffcf, the value the check below expects.
          `_flag_excl_` = `_flag_excl_` and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // Example: a body without min_id leaves bit 5 set, so the mask is 0xffffffef and this test
    // fails. The reflective path then passes the mask, and minId takes its default. With both ids
    // present, even as null, the direct call is made.
    return if (`_flag_excl_` == 0xffffffcf.toInt()) {
      GetDislikeUsersResponse(
          pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "page_number",
              reader),
          pageSize = pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
          total = total ?: throw Util.missingProperty("total", "total", reader),
          list = list ?: throw Util.missingProperty("list", "list", reader),
          maxId = maxId,
          minId = minId
      )
    } else {
      // The parameter types must match the declared constructor exactly. They are three primitive
      // ints, the list, two boxed longs for the nullable ids, the int mask and the marker.
      val localConstructor: Constructor<GetDislikeUsersResponse> = this.constructorRef ?:
          GetDislikeUsersResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          List::class.java, Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
          pageNumber ?: throw Util.missingProperty("pageNumber", "page_number", reader),
          pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
          total ?: throw Util.missingProperty("total", "total", reader),
          list ?: throw Util.missingProperty("list", "list", reader),
          maxId,
          minId,
          `_flag_excl_`,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GetDislikeUsersResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("page_number")
    intAdapter.toJson(writer, value_.pageNumber)
    writer.name("page_size")
    intAdapter.toJson(writer, value_.pageSize)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("list")
    listOfUserModelAdapter.toJson(writer, value_.list)
    writer.name("max_id")
    nullableLongAdapter.toJson(writer, value_.maxId)
    writer.name("min_id")
    nullableLongAdapter.toJson(writer, value_.minId)
    writer.endObject()
  }

  /**
   * 45 = 21 + 23 + 1, the exact result length.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("GetDislikeUsersResponse").append(')') }

  private val options: JsonReader.Options = JsonReader.Options.of("page_number", "page_size",
      "total", "list", "max_id", "min_id")

  /**
   * Shared by pageNumber, pageSize and total.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "pageNumber")

  private val listOfUserModelAdapter: JsonAdapter<List<UserModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UserModel::class.java),
      emptySet(), "list")

  /**
   * Shared by maxId and minId. A JSON null read through it yields null instead of throwing.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "maxId")

  @Volatile
  private var constructorRef: Constructor<GetDislikeUsersResponse>? = null
}
