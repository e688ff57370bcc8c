/*
 * Converts between JSON objects and InteractMessageListResponse with Moshi, using the snake_case
 * keys in options. fromJson gathers values into local variables while a bitmask records which of
 * min_id, max_id and session_id appeared. After the object closes, it calls the constructor
 * directly if all three were seen, and otherwise a cached reflective constructor that applies
 * defaults. toJson writes every property back in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.BasicMessageModel
import java.lang.reflect.Constructor

class InteractMessageListResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InteractMessageListResponse>() {
  /**
   * selectName returns the index of a name in this list, so the when branches in fromJson depend
   * on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("page_number", "page_size",
      "min_id", "max_id", "total", "sum", "list", "session_id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "pageNumber")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "minId")

  private val listOfBasicMessageModelAdapter:
      JsonAdapter<List<BasicMessageModel>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BasicMessageModel::class.java), emptySet(), "list")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "sessionId")

  @Volatile
  private var constructorRef: Constructor<InteractMessageListResponse>? = null

  /**
   * Capacity 49 is the exact length of the result: 21 prefix characters, the 27-character type
   * name and the closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("InteractMessageListResponse").append(')') }

  override fun fromJson(reader: JsonReader): InteractMessageListResponse {
    reader.beginObject()
    var pageNumber: Int? = null
    var pageSize: Int? = null
    var minId: Long? = null
    var maxId: Long? = null
    var total: Int? = null
    var sum: Int? = null
    var list: List<BasicMessageModel>? = null
    var sessionId: String? = null
    // Starts with all bits set. Reading min_id, max_id or session_id clears bit 2, 3 or 7, which
    // is that parameter's constructor position, so a bit left set marks an absent key.
    var mask = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> pageNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNumber",
            "page_number", reader)

        1 -> pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize",
            "page_size", reader)

        2 -> {
          minId = nullableLongAdapter.fromJson(reader)
          // The bit is cleared even for a JSON null, so an explicit null reaches the constructor
          // as null instead of being replaced by a default.
          mask = mask and 0xfffffffb.toInt()
        }

        3 -> {
          maxId = nullableLongAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }

        4 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)

        5 -> sum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sum", "sum", reader)

        6 -> list = listOfBasicMessageModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "list", "list", reader)

        7 -> {
          sessionId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff73 is -1 with bits 2, 3 and 7 cleared, meaning all three keys were read. A missing
    // max_id leaves 0xffffff7b, and the else branch runs. Missing required keys throw
    // missingProperty on both branches.
    return if (mask == 0xffffff73.toInt()) {
      InteractMessageListResponse(
        pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "page_number",
            reader),
        pageSize = pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
        minId = minId,
        maxId = maxId,
        total = total ?: throw Util.missingProperty("total", "total", reader),
        sum = sum ?: throw Util.missingProperty("sum", "sum", reader),
        list = list ?: throw Util.missingProperty("list", "list", reader),
        sessionId = sessionId
      )
    } else {
      // Finds the Kotlin synthetic constructor that takes the eight properties plus an Int mask
      // and a DefaultConstructorMarker, and stores it so later calls skip the lookup.
      val localConstructor: Constructor<InteractMessageListResponse> =
          this.constructorRef ?: InteractMessageListResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Long::class.javaObjectType, Long::class.javaObjectType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // Each bit still set for a parameter that has a default makes that parameter take its
      // default value; the marker argument is null.
      localConstructor.newInstance(
          pageNumber ?: throw Util.missingProperty("pageNumber", "page_number", reader),
          pageSize ?: throw Util.missingProperty("pageSize", "page_size", reader),
          minId,
          maxId,
          total ?: throw Util.missingProperty("total", "total", reader),
          sum ?: throw Util.missingProperty("sum", "sum", reader),
          list ?: throw Util.missingProperty("list", "list", reader),
          sessionId,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: InteractMessageListResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written on every call, nullable ones included.
    writer.beginObject()
    writer.name("page_number")
    intAdapter.toJson(writer, value.pageNumber)
    writer.name("page_size")
    intAdapter.toJson(writer, value.pageSize)
    writer.name("min_id")
    nullableLongAdapter.toJson(writer, value.minId)
    writer.name("max_id")
    nullableLongAdapter.toJson(writer, value.maxId)
    writer.name("total")
    intAdapter.toJson(writer, value.total)
    writer.name("sum")
    intAdapter.toJson(writer, value.sum)
    writer.name("list")
    listOfBasicMessageModelAdapter.toJson(writer, value.list)
    writer.name("session_id")
    nullableStringAdapter.toJson(writer, value.sessionId)
    writer.endObject()
  }
}
