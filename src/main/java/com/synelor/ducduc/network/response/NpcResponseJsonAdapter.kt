/*
 * Reads and writes NpcResponse as a JSON object keyed npc_id, profile, used, limit and
 * currency_cost. fromJson maps each key to an index through options and hands its value to a
 * String, NpcProfile, Int or nullable Int adapter taken from Moshi. The first four fields must
 * appear and be non-null, or reading throws. currency_cost is optional and may be null. toJson
 * writes all five keys in a fixed order.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.NpcProfile

class NpcResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NpcResponse>() {
    /**
     * The positions here (npc_id 0 through currency_cost 4) are the values the when in fromJson
     * matches, so both must change together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "npc_id",
            "profile",
            "used",
            "limit",
            "currency_cost",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "npcId")

    private val npcProfileAdapter: JsonAdapter<NpcProfile> =
        moshi.adapter(NpcProfile::class.java, emptySet(), "profile")

    /**
     * This one adapter decodes both used and limit; "used" only labels it.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "used")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "currencyCost")

    override fun toString(): String = "GeneratedJsonAdapter(NpcResponse)"

    override fun fromJson(reader: JsonReader): NpcResponse {
        reader.beginObject()
        var npcId: String? = null
        var profile: NpcProfile? = null
        var used: Int? = null
        var limit: Int? = null
        // Starting at 0 mirrors the constructor default: an object without currency_cost yields 0,
        // while "currency_cost": null yields null.
        var currencyCost: Int? = 0

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    npcId =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("npcId", "npc_id", reader)

                1 ->
                    profile =
                        npcProfileAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("profile", "profile", reader)

                2 ->
                    used =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("used", "used", reader)

                3 ->
                    limit =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("limit", "limit", reader)

                // There is no null check here, so an explicit null replaces the 0 default.
                4 -> currencyCost = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped, name and value, so new server fields do not break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is built only after endObject; any required key never seen throws
        // missingProperty, naming both the Kotlin and JSON names.
        return NpcResponse(
            npcId =
                npcId ?: throw Util
                    .missingProperty("npcId", "npc_id", reader),
            profile =
                profile ?: throw Util
                    .missingProperty("profile", "profile", reader),
            used =
                used ?: throw Util
                    .missingProperty("used", "used", reader),
            limit =
                limit ?: throw Util
                    .missingProperty("limit", "limit", reader),
            currencyCost = currencyCost,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: NpcResponse?,
    ) {
        // A null value throws; nullSafe() is the way to write nulls.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("npc_id")
        stringAdapter.toJson(writer, value_.npcId)

        writer.name("profile")
        npcProfileAdapter.toJson(writer, value_.profile)

        writer.name("used")
        intAdapter.toJson(writer, value_.used)

        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)

        // The key is written even when currencyCost is null.
        writer.name("currency_cost")
        nullableIntAdapter.toJson(writer, value_.currencyCost)

        writer.endObject()
    }
}
