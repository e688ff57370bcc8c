/*
 * Reads and writes GetCheckInV2Response JSON, where every key is optional and a JSON null is
 * accepted. fromJson records which keys it saw in two bit masks. mask0 tracks the constructor
 * parameters that have defaults, and mask1 tracks code, uid, priority and period, which are set on
 * the built object rather than passed to its constructor. When both defaulted keys are present the
 * plain constructor is called; otherwise the Kotlin default-arguments constructor is looked up by
 * reflection, cached and given mask0. toJson always writes all eleven keys in one fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetCheckInV2ResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetCheckInV2Response>() {
  /**
   * Indices 7 to 10 are keys that are not constructor parameters, and every position here must
   * match the branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("index",
      "checkin", "notify", "currency_numbers", "npc", "currency_refresh_time",
      "reward", "code", "uid", "priority", "period")

  /**
   * One adapter per value type serves every key of that type; this one reads index, reward and
   * priority.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "index")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "checkin")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "currencyNumbers")

  private val nullableNpcResponseAdapter: JsonAdapter<NpcResponse?> =
      moshi.adapter(NpcResponse::class.java, emptySet(), "npc")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "currencyRefreshTime")

  @Volatile
  private var constructorRef: Constructor<GetCheckInV2Response>? = null

  override fun fromJson(reader: JsonReader): GetCheckInV2Response {
    var index: Int? = null
    var checkin: Boolean? = null
    var notify: Boolean? = null
    var currencyNumbers: List<Int>? = null
    var npc: NpcResponse? = null
    var currencyRefreshTime: String? = null
    var reward: Int? = null
    var code: String? = null
    var uid: String? = null
    var priority: Int? = null
    var period: String? = null
    // Bit n of mask0 stands for constructor parameter n. Starting at -1 marks every bit as unread,
    // and only bit 2 (notify) and bit 6 (reward) are ever cleared.
    var mask0 = -1
    // Bits 1..4 stay set until code, uid, priority and period are read.
    var mask1 = 0b0000_0000_0000_0000_0000_0000_0001_1110
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> index = nullableIntAdapter.fromJson(reader)
        1 -> checkin = nullableBooleanAdapter.fromJson(reader)
        2 -> {
          notify = nullableBooleanAdapter.fromJson(reader)
          // Bit 2 is cleared even when the value is JSON null, so an explicit null stays null
          // instead of becoming the default false.
          mask0 = mask0 and 0b1111_1111_1111_1111_1111_1111_1111_1011.toInt()
        }
        3 -> currencyNumbers = nullableListOfIntAdapter.fromJson(reader)
        4 -> npc = nullableNpcResponseAdapter.fromJson(reader)
        5 -> currencyRefreshTime = nullableStringAdapter.fromJson(reader)
        6 -> {
          reward = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0b1111_1111_1111_1111_1111_1111_1011_1111.toInt()
        }
        7 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0b1111_1111_1111_1111_1111_1111_1111_1101.toInt()
        }
        8 -> {
          uid = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0b1111_1111_1111_1111_1111_1111_1111_1011.toInt()
        }
        9 -> {
          priority = nullableIntAdapter.fromJson(reader)
          mask1 = mask1 and 0b1111_1111_1111_1111_1111_1111_1111_0111.toInt()
        }
        10 -> {
          period = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0b1111_1111_1111_1111_1111_1111_1110_1111.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The compared value is -1 with bits 2 and 6 cleared, which is -69, meaning both notify and
    // reward appeared. JSON with notify but no reward leaves mask0 at -5 and takes the else
    // branch.
    val result: GetCheckInV2Response = if (mask0 == 0b1111_1111_1111_1111_1111_1111_1011_1011.toInt()) {
      GetCheckInV2Response(index,
                    checkin,
                    notify,
                    currencyNumbers,
                    npc,
                    currencyRefreshTime,
                    reward)
    } else {
      // Missing defaulted fields go through the synthetic constructor with the mask.
      var localConstructor: Constructor<GetCheckInV2Response>? = this.constructorRef
      if (localConstructor == null) {
        // The trailing Int and marker parameters are the mask and the placeholder that the Kotlin
        // default-arguments constructor takes, so this lookup fails if the constructor's parameter
        // types change.
        localConstructor = GetCheckInV2Response::class.java.getDeclaredConstructor(Int::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, List::class.java, NpcResponse::class.java, String::class.java, Int::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // A set bit in mask0 tells the constructor to use that parameter's default. With reward
      // absent, bit 6 is still set, so reward becomes 0 and the null passed for it is ignored.
      localConstructor.newInstance(index, checkin, notify, currencyNumbers, npc, currencyRefreshTime, reward, mask0, null)
    }
    // Only keys that were present are assigned, so an absent code leaves the value the object
    // already holds, while a present JSON null assigns null.
    if ((mask1 and 0b0000_0000_0000_0000_0000_0000_0000_0010) == 0) {
      result.code = code
    }
    if ((mask1 and 0b0000_0000_0000_0000_0000_0000_0000_0100) == 0) {
      result.uid = uid
    }
    if ((mask1 and 0b0000_0000_0000_0000_0000_0000_0000_1000) == 0) {
      result.priority = priority
    }
    if ((mask1 and 0b0000_0000_0000_0000_0000_0000_0001_0000) == 0) {
      result.period = period
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: GetCheckInV2Response?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("index")
    nullableIntAdapter.toJson(writer, value_.index)
    writer.name("checkin")
    nullableBooleanAdapter.toJson(writer, value_.checkin)
    writer.name("notify")
    nullableBooleanAdapter.toJson(writer, value_.notify)
    writer.name("currency_numbers")
    nullableListOfIntAdapter.toJson(writer, value_.currencyNumbers)
    writer.name("npc")
    nullableNpcResponseAdapter.toJson(writer, value_.npc)
    writer.name("currency_refresh_time")
    nullableStringAdapter.toJson(writer, value_.currencyRefreshTime)
    writer.name("reward")
    nullableIntAdapter.toJson(writer, value_.reward)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("uid")
    nullableStringAdapter.toJson(writer, value_.uid)
    writer.name("priority")
    nullableIntAdapter.toJson(writer, value_.priority)
    writer.name("period")
    nullableStringAdapter.toJson(writer, value_.period)
    writer.endObject()
  }

  /**
   * The 42 only sets the builder's starting capacity; the text is the same at any capacity.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("GetCheckInV2Response").append(')')
    }
}
