/*
 * Reads and writes PutCheckInResponse as a JSON object with six keys, mapping each key to a
 * property through a Moshi adapter for its type. fromJson walks the object once and keeps each
 * matched value in a nullable local. It builds the response only after endObject, so required-key
 * checks run after the whole object is consumed. toJson emits all six keys in a fixed order. The
 * adapters are created once in the constructor and reused on every call.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PutCheckInResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PutCheckInResponse>() {
    /**
     * selectName returns the index in this list, so positions 0 to 5 must match the when branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("index",
        "checkin",
        "add_conjure_numbers",
        "npc",
        "conjure_refresh_time",
        "reward")

    /**
     * This adapter is shared by both Int properties, index and reward.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "index")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "checkin")

    /**
     * The element type is the boxed Integer because a generic List parameter cannot be a
     * primitive.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "addConjureNumbers")

    private val npcResponseAdapter: JsonAdapter<NpcResponse> = moshi.adapter(NpcResponse::class.java,
        emptySet(), "npc")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "conjureRefreshTime")

    /**
     * 40 = 21 for the prefix + 18 for the class name + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PutCheckInResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): PutCheckInResponse {
        var index: Int? = null
        var checkin: Boolean? = null
        var addConjureNumbers: List<Int>? = null
        var npc: NpcResponse? = null
        var conjureRefreshTime: String? = null
        var reward: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
			// A repeated key keeps its last value. Names not in options are skipped together with
			// their value, so extra keys do not make parsing fail.
			when (reader.selectName(options)) {
				 // An explicit JSON null throws at once. The error carries both the Kotlin name
				 // and the JSON name, for example addConjureNumbers and add_conjure_numbers.
				 0 -> index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index", "index", reader)
				 1 -> checkin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("checkin", "checkin", reader)
				 2 -> addConjureNumbers = listOfIntAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addConjureNumbers", "add_conjure_numbers", reader)
				 3 -> npc = npcResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("npc", "npc", reader)
				 4 -> conjureRefreshTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conjureRefreshTime", "conjure_refresh_time", reader)
				 5 -> reward = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reward", "reward", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
        }
        reader.endObject()
        // Any key absent from the object leaves its local null and throws here. For example, a
        // body without "reward" fails even when the other five keys parse.
        return PutCheckInResponse(
            index = index ?: throw Util.missingProperty("index", "index", reader),
            checkin = checkin ?: throw Util.missingProperty("checkin", "checkin", reader),
            addConjureNumbers = addConjureNumbers ?: throw Util.missingProperty("addConjureNumbers", "add_conjure_numbers", reader),
            npc = npc ?: throw Util.missingProperty("npc", "npc", reader),
            conjureRefreshTime = conjureRefreshTime ?: throw Util.missingProperty("conjureRefreshTime", "conjure_refresh_time", reader),
            reward = reward ?: throw Util.missingProperty("reward", "reward", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PutCheckInResponse?) {
        // Nullable values must be written through nullSafe(), which handles null before this
        // method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes the keys in the same order as options, using the same adapters that fromJson uses
        // for reading.
        writer.beginObject()
        writer.name("index")
        intAdapter.toJson(writer, value_.index)
        writer.name("checkin")
        booleanAdapter.toJson(writer, value_.checkin)
        writer.name("add_conjure_numbers")
        listOfIntAdapter.toJson(writer, value_.addConjureNumbers)
        writer.name("npc")
        npcResponseAdapter.toJson(writer, value_.npc)
        writer.name("conjure_refresh_time")
        stringAdapter.toJson(writer, value_.conjureRefreshTime)
        writer.name("reward")
        intAdapter.toJson(writer, value_.reward)
        writer.endObject()
    }
}
