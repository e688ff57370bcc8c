/*
 * Reads and writes CheckinContent as JSON, including the two constructor parameters that have
 * defaults, notify and reward. fromJson collects every key into locals and records in a bitmask
 * which defaulted keys were present. If both were present, it calls the constructor directly.
 * Otherwise it calls Kotlin's synthetic defaults constructor through reflection, passing the mask
 * so that absent parameters get their declared defaults. The reflected constructor is cached in
 * constructorRef after the first lookup. toJson writes all seven keys in a fixed order.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.response.NpcResponse
import java.lang.reflect.Constructor

class CheckinContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CheckinContent>() {

    /**
     * The index of each name is the value matched in the when of fromJson; reordering this list
     * without changing the branches would assign values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("index", "checkin", "notify",
            "currency_numbers", "npc", "currency_refresh_time", "reward")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "index")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "checkin")

    /**
     * A nullable adapter, so an explicit JSON null for notify is accepted instead of throwing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "notify")

    private val listOfIntAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "currencyNumbers")

    private val npcResponseAdapter: JsonAdapter<NpcResponse> = moshi.adapter(NpcResponse::class.java,
            emptySet(), "npc")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "currencyRefreshTime")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "reward")

    @Volatile
    private var constructorRef: Constructor<CheckinContent>? = null

    /**
     * The capacity 36 equals the length of "GeneratedJsonAdapter(CheckinContent)".
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CheckinContent").append(')')
    }

    override fun fromJson(reader: JsonReader): CheckinContent {
        var index: Int? = null
        var checkin: Boolean? = null
        // These initial defaults matter only on the direct-constructor path; on the reflective
        // path, the mask decides whether the constructor's own default replaces them.
        var notify: Boolean? = false
        var currencyNumbers: List<Int>? = null
        var npc: NpcResponse? = null
        var currencyRefreshTime: String? = null
        var reward: Int? = 0
        // All 32 bits start set; a bit is cleared when the parameter at that position is read, and
        // only bits 2 (notify) and 6 (reward) are ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> index = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("index", "index", reader)
                1 -> checkin = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("checkin", "checkin", reader)
                2 -> {
                    // A present key clears its bit even when its value is null, so an explicit
                    // null is kept rather than replaced by the default false.
                    notify = nullableBooleanAdapter.fromJson(reader)
                    // $mask = $mask and (1 shl 2).inv()
                    mask0 = mask0 and 4.inv()
                }
                3 -> currencyNumbers = listOfIntAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("currencyNumbers", "currency_numbers", reader)
                4 -> npc = npcResponseAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("npc", "npc", reader)
                5 -> currencyRefreshTime = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("currencyRefreshTime", "currency_refresh_time", reader)
                6 -> {
                    // Clears bit 6, which is value 64, so a present reward, including null,
                    // overrides the default 0.
                    reward = nullableIntAdapter.fromJson(reader)
                    // $mask = $mask and (1 shl 6).inv()
                    mask0 = mask0 and 64.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFBB is -1 with bits 2 and 6 cleared (0xFFFFFFFF - 0x44), which means both notify
        // and reward were present. For example, JSON with notify but no reward gives 0xFFFFFFFB,
        // which takes the reflective branch.
        if (mask0 == 0xFFFFFFBB.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CheckinContent(
                index = index ?: throw Util.missingProperty("index", "index", reader),
                checkin = checkin ?: throw Util.missingProperty("checkin", "checkin", reader),
                notify = notify,
                currencyNumbers = currencyNumbers ?: throw
                        Util.missingProperty("currencyNumbers", "currency_numbers", reader),
                npc = npc ?: throw Util.missingProperty("npc", "npc", reader),
                currencyRefreshTime = currencyRefreshTime ?: throw
                        Util.missingProperty("currencyRefreshTime", "currency_refresh_time", reader),
                reward = reward
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: CheckinContent::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType,
                    List::class.java, NpcResponse::class.java, String::class.java,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The last two arguments are the mask and a null marker. Set bits tell the synthetic
            // constructor to use declared defaults, so an absent reward becomes 0 and an absent
            // notify becomes false.
            return localConstructor.newInstance(
                index ?: throw Util.missingProperty("index", "index", reader),
                checkin ?: throw Util.missingProperty("checkin", "checkin", reader),
                notify,
                currencyNumbers ?: throw Util.missingProperty("currencyNumbers",
                        "currency_numbers", reader), npc ?: throw Util.missingProperty("npc",
                    "npc", reader), currencyRefreshTime ?: throw
                        Util.missingProperty("currencyRefreshTime", "currency_refresh_time",
                        reader),
                reward,
                mask0,
                null
            )
        }
    }

    /**
     * Both nullable fields are passed to their nullable adapters, so a null notify or reward goes
     * to the writer as a null value rather than failing.
     */
    override fun toJson(writer: JsonWriter, value_: CheckinContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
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
        nullableIntAdapter.toJson(writer, value_.reward)
        writer.endObject()
    }
}
