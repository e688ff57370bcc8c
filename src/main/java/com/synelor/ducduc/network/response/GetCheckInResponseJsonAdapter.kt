/*
 * Converts between JSON objects and GetCheckInResponse, treating all five keys as required and
 * non-null. fromJson walks the object once. It matches each key against options, hands the value
 * to the adapter for its type, and builds the response only after endObject. toJson writes the
 * same five keys in a fixed order. The per-type adapters are taken from the Moshi instance once,
 * at construction, and reused on every call.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetCheckInResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetCheckInResponse>() {
    /**
     * The position of each key here is the number that the when branches in fromJson match on, so
     * reordering or inserting a key means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "index",
        "checkin",
        "add_conjure_numbers",
        "npc",
        "conjure_refresh_time"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "index"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "checkin"
    )

    private val listOfIntAdapter: JsonAdapter<List<Int>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(),
        "addConjureNumbers"
    )

    private val npcResponseAdapter: JsonAdapter<NpcResponse> = moshi.adapter(
        NpcResponse::class.java,
        emptySet(),
        "npc"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "conjureRefreshTime"
    )

    override fun fromJson(reader: JsonReader): GetCheckInResponse {
        reader.beginObject()

        // Each holder stays null until its key is seen, and a repeated key simply overwrites the
        // earlier value.
        var index: Int? = null
        var checkin: Boolean? = null
        var addConjureNumbers: List<Int>? = null
        var npc: NpcResponse? = null
        var conjureRefreshTime: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required key fails at once with unexpectedNull, before the
                // rest of the object is read.
                0 -> index = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("index", "index", reader)
                1 -> checkin = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("checkin", "checkin", reader)
                2 -> addConjureNumbers = listOfIntAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("addConjureNumbers",
                        "add_conjure_numbers", reader)
                3 -> npc = npcResponseAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("npc", "npc", reader)
                4 -> conjureRefreshTime = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("conjureRefreshTime", "conjure_refresh_time", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // An absent key reaches this point still null and raises missingProperty. For example, an
        // object without "npc" is read to its end and then rejected, naming both npc and its JSON
        // key.
        return GetCheckInResponse(
            index = index ?: throw Util.missingProperty("index", "index", reader),
            checkin = checkin ?: throw Util.missingProperty("checkin", "checkin", reader),
            addConjureNumbers = addConjureNumbers ?: throw Util.missingProperty("addConjureNumbers", "add_conjure_numbers", reader),
            npc = npc ?: throw Util.missingProperty("npc", "npc", reader),
            conjureRefreshTime = conjureRefreshTime ?: throw Util.missingProperty("conjureRefreshTime", "conjure_refresh_time", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetCheckInResponse?) {
        // A null response is rejected rather than written as JSON null; wrapping the adapter with
        // nullSafe() handles that case before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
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
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GetCheckInResponse)"
}
