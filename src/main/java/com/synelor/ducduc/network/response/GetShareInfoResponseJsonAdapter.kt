/*
 * Converts between JSON objects and GetShareInfoResponse through Moshi. fromJson walks the object
 * key by key, matches each name against the options table, hands the value to one of four delegate
 * adapters and keeps it in a local. The response is built only after the object closes, failing if
 * a required key was never seen. toJson writes the same six keys back in a fixed order through the
 * same delegates.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Translates json to model
 *
 */
@Suppress("Unused")
class GetShareInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetShareInfoResponse>() {
    /**
     * Positions in this list are the indices that selectName returns, so the when branches 0 to 5
     * in fromJson must keep this order.
     */
    private val options =
        JsonReader.Options.of(*arrayOf("invitation_code", "invite_add_conjure_number", "conjure_refresh_time", "currency_refresh_time", "invite_add_currency_number", "npc"))
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "invitationCode")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "inviteAddConjureNumber")
    /**
     * Shared by both optional string fields; unlike stringAdapter, it passes a JSON null through
     * as Kotlin null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "currencyRefreshTime")
    private val npcResponseAdapter: JsonAdapter<NpcResponse> =
        moshi.adapter(NpcResponse::class.java, emptySet(), "npc")

    override fun toString(): String {
        return "GeneratedJsonAdapter(GetShareInfoResponse)"
    }

    override fun fromJson(reader: JsonReader): GetShareInfoResponse {
        reader.beginObject()
        var invitationCode: String? = null
        var inviteAddConjureNumber: Int? = null
        var conjureRefreshTime: String? = null
        var currencyRefreshTime: String? = null
        var inviteAddCurrencyNumber: String? = null
        var npc: NpcResponse? = null
        while (reader.hasNext()) {
            // selectName gives the index of a known key or -1; a key that appears twice keeps its
            // last value because the locals are simply reassigned.
            when (reader.selectName(options)) {
                0 -> {
                    invitationCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("invitationCode", "invitation_code", reader)
                }
                1 -> {
                    inviteAddConjureNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inviteAddConjureNumber", "invite_add_conjure_number", reader)
                }
                2 -> {
                    conjureRefreshTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conjureRefreshTime", "conjure_refresh_time", reader)
                }
                3 -> {
                    currencyRefreshTime = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    inviteAddCurrencyNumber = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    npc = npcResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("npc", "npc", reader)
                }
                -1 -> {
                    // An unknown key, such as an extra "foo": 1, is dropped with its value so the
                    // reader stays aligned on the next pair.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required local still null here means its key was absent, so an object lacking "npc"
        // fails with a missing-property error, while the two currency fields pass through as null.
        return GetShareInfoResponse(invitationCode
            ?: throw Util.missingProperty("invitationCode", "invitation_code", reader),
            inviteAddConjureNumber
            ?: throw Util.missingProperty("inviteAddConjureNumber", "invite_add_conjure_number",
                reader), conjureRefreshTime
            ?: throw Util.missingProperty("conjureRefreshTime", "conjure_refresh_time",
                reader), currencyRefreshTime,
            inviteAddCurrencyNumber,
            npc ?: throw Util.missingProperty("npc", "npc", reader))
    }

    override fun toJson(writer: JsonWriter, value_: GetShareInfoResponse?) {
        // Only non-null values can be written; writing a nullable value needs the nullSafe wrapper
        // named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("invitation_code")
        stringAdapter.toJson(writer, value_.invitationCode)
        writer.name("invite_add_conjure_number")
        intAdapter.toJson(writer, value_.inviteAddConjureNumber)
        writer.name("conjure_refresh_time")
        stringAdapter.toJson(writer, value_.conjureRefreshTime)
        writer.name("currency_refresh_time")
        // Whether the key appears for a null value depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.currencyRefreshTime)
        writer.name("invite_add_currency_number")
        nullableStringAdapter.toJson(writer, value_.inviteAddCurrencyNumber)
        writer.name("npc")
        npcResponseAdapter.toJson(writer, value_.npc)
        writer.endObject()
    }
}
