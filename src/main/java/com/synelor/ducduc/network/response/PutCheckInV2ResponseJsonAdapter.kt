/*
 * Converts PutCheckInV2Response to and from JSON with Moshi, mapping the snake_case keys to the
 * Kotlin properties. fromJson reads each key into a nullable local through a per-type adapter,
 * skips unknown keys, and then builds the object, throwing for any required field that is null or
 * missing. The bitmask mask0 records whether the defaulted notify key was seen. That decides
 * between calling the constructor directly and using the reflective defaults constructor cached in
 * constructorRef. toJson writes all seven keys in a fixed order through the same adapters.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PutCheckInV2ResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PutCheckInV2Response>() {
  /**
   * selectName returns a key's position in this list, from 0 for index to 6 for reward, or -1 for
   * an unknown key, so this order must match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("index", "checkin", "notify", "currency_numbers", "npc", "currency_refresh_time", "reward")

  /**
   * Shared by index and reward, which are both read as Int.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "index")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "checkin")

  /**
   * Uses the boxed Boolean type, so notify can come back as null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "notify")

  private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "currencyNumbers")

  private val npcResponseAdapter: JsonAdapter<NpcResponse> = moshi.adapter(NpcResponse::class.java, emptySet(), "npc")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "currencyRefreshTime")

  @Volatile
  private var constructorRef: Constructor<PutCheckInV2Response>? = null

  /**
   * A capacity of 42 fits the result exactly: 21 chars of prefix, 20 for the class name and one
   * parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PutCheckInV2Response").append(')')
    }

  override fun fromJson(reader: JsonReader): PutCheckInV2Response {
    var index: Int? = null
    var checkin: Boolean? = null
    var notify: Boolean? = null
    var currencyNumbers: List<Int>? = null
    var npc: NpcResponse? = null
    var currencyRefreshTime: String? = null
    var reward: Int? = null
    // Starts with every bit set; clearing bit 2 records that notify, the third constructor
    // parameter, appeared in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required field fails at once, naming both the property and its JSON
        // key.
        0 -> index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index", reader)
        1 -> checkin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checkin", "checkin", reader)
        2 -> {
          // An explicit JSON null still clears the bit below, so null is passed instead of the
          // declared default.
          notify = nullableBooleanAdapter.fromJson(reader)
          // Clear the bit of the "notify" parameter, which has a default value
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> currencyNumbers = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currencyNumbers", "currency_numbers", reader)
        4 -> npc = npcResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("npc", "npc", reader)
        5 -> currencyRefreshTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currencyRefreshTime", "currency_refresh_time", reader)
        6 -> reward = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reward", "reward", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If notify was seen, mask0 equals (1 shl 2).inv(), which is -5; any required field that is
    // still null then throws missingProperty.
    if (mask0 == (1 shl 2).inv()) {
      // All parameters with default values are present, call the constructor directly
      return PutCheckInV2Response(
          index = index ?: throw Util.missingProperty("index", "index", reader),
          checkin = checkin ?: throw Util.missingProperty("checkin", "checkin", reader),
          notify = notify,
          currencyNumbers = currencyNumbers ?: throw Util.missingProperty("currencyNumbers", "currency_numbers", reader),
          npc = npc ?: throw Util.missingProperty("npc", "npc", reader),
          currencyRefreshTime = currencyRefreshTime ?: throw Util.missingProperty("currencyRefreshTime", "currency_refresh_time", reader),
          reward = reward ?: throw Util.missingProperty("reward", "reward", reader)
      )
    } else {
      // Some defaulted parameters are absent, use the synthetic defaults constructor
      val localConstructor: Constructor<PutCheckInV2Response> = this.constructorRef
          ?: PutCheckInV2Response::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType, List::class.java,
              NpcResponse::class.java, String::class.java, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // mask0 is still -1 here, so the set bit 2 tells the constructor to use notify's default.
      // The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          index ?: throw Util.missingProperty("index", "index", reader),
          checkin ?: throw Util.missingProperty("checkin", "checkin", reader),
          notify,
          currencyNumbers ?: throw Util.missingProperty("currencyNumbers", "currency_numbers", reader),
          npc ?: throw Util.missingProperty("npc", "npc", reader),
          currencyRefreshTime ?: throw Util.missingProperty("currencyRefreshTime", "currency_refresh_time", reader),
          reward ?: throw Util.missingProperty("reward", "reward", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PutCheckInV2Response?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, with the same snake_case names that fromJson
    // expects.
    writer.beginObject()
    writer.name("index")
    intAdapter.toJson(writer, value_.index)
    writer.name("checkin")
    booleanAdapter.toJson(writer, value_.checkin)
    writer.name("notify")
    nullableBooleanAdapter.toJson(writer, value_.notify)
    writer.name("currency_numbers")
    listOfIntAdapter.toJson(writer, value_.currencyNumbers)
    writer.name("npc")
    npcResponseAdapter.toJson(writer, value_.npc)
    writer.name("currency_refresh_time")
    stringAdapter.toJson(writer, value_.currencyRefreshTime)
    writer.name("reward")
    intAdapter.toJson(writer, value_.reward)
    writer.endObject()
  }
}
