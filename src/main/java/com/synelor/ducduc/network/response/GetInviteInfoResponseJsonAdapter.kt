/*
 * Converts GetInviteInfoResponse to and from JSON with Moshi, using one adapter per property type,
 * each built once from the Moshi instance. fromJson collects each recognized key's value into a
 * local and skips unknown keys. It then passes all eight values straight to the constructor, with
 * no bitmask or reflection, so an absent nullable key simply becomes null. toJson writes the eight
 * keys back in the same order as options.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.synelor.ducduc.network.model.UserModel

class GetInviteInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetInviteInfoResponse>() {
    /**
     * Indexes into this list are the branch numbers in fromJson, so the names and the when
     * branches must stay in the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("invitation_code","invitee_number","invite_add_conjure_number","conjure_refresh_time","currency_refresh_time","invite_add_currency_number","npc","inviter")
    /**
     * Shared by invitation_code and conjure_refresh_time; like intAdapter, which serves
     * invitee_number and invite_add_conjure_number, a null it returns is turned into an exception
     * by fromJson, so the nullable type never reaches the model.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "invitationCode")
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "inviteeNumber")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "currencyRefreshTime")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "inviteAddCurrencyNumber")
    private val npcResponseAdapter: JsonAdapter<NpcResponse?> = moshi.adapter(NpcResponse::class.java, emptySet(), "npc")
    private val nullableUserModelAdapter: JsonAdapter<UserModel?> = moshi.adapter(UserModel::class.java, emptySet(), "inviter")


    override fun toString(): String = "GeneratedJsonAdapter(GetInviteInfoResponse)"
    /**
     * For a required key, a JSON null throws unexpectedNull while the key is read, but a missing
     * key throws missingProperty only after endObject; for example, "npc": null fails inside the
     * loop, while leaving npc out fails when the constructor arguments are built.
     */
    override fun fromJson(reader: JsonReader): GetInviteInfoResponse? {
        var invitationCode: String? = null
        var inviteeNumber: Int? = null
        var inviteAddConjureNumber: Int? = null
        var conjureRefreshTime: String? = null
        var currencyRefreshTime: String? = null
        var inviteAddCurrencyNumber: Int? = null
        var npc: NpcResponse? = null
        var inviter: UserModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> invitationCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("invitationCode", "invitation_code", reader)
                1 -> inviteeNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inviteeNumber", "invitee_number", reader)
                2 -> inviteAddConjureNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("inviteAddConjureNumber", "invite_add_conjure_number", reader)
                3 -> conjureRefreshTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conjureRefreshTime", "conjure_refresh_time", reader)
                // Null and absence give the same result here and in branches 5 and 7, since the
                // local starts as null.
                4 -> currencyRefreshTime = nullableStringAdapter.fromJson(reader)
                5 -> inviteAddCurrencyNumber = nullableIntAdapter.fromJson(reader)
                6 -> npc = npcResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("npc", "npc", reader)
                7 -> inviter = nullableUserModelAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return GetInviteInfoResponse(
            invitationCode = invitationCode ?: throw Util.missingProperty("invitationCode", "invitation_code", reader),
            inviteeNumber = inviteeNumber ?: throw Util.missingProperty("inviteeNumber", "invitee_number", reader),
            inviteAddConjureNumber = inviteAddConjureNumber ?: throw Util.missingProperty("inviteAddConjureNumber", "invite_add_conjure_number", reader),
            conjureRefreshTime = conjureRefreshTime ?: throw Util.missingProperty("conjureRefreshTime", "conjure_refresh_time", reader),
            currencyRefreshTime = currencyRefreshTime,
            inviteAddCurrencyNumber = inviteAddCurrencyNumber,
            npc = npc ?: throw Util.missingProperty("npc", "npc", reader),
            inviter = inviter
        )
    }
    /**
     * writer.run makes the bare beginObject, name and endObject calls act on writer, while the
     * property adapters still get writer passed explicitly.
     */
    override fun toJson(writer: JsonWriter, value: GetInviteInfoResponse?): Unit = writer.run {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        beginObject()
        name("invitation_code"); stringAdapter.toJson(writer, value.invitationCode)
        name("invitee_number"); intAdapter.toJson(writer, value.inviteeNumber)
        name("invite_add_conjure_number"); intAdapter.toJson(writer, value.inviteAddConjureNumber)
        name("conjure_refresh_time"); stringAdapter.toJson(writer, value.conjureRefreshTime)
        name("currency_refresh_time"); nullableStringAdapter.toJson(writer, value.currencyRefreshTime)
        name("invite_add_currency_number"); nullableIntAdapter.toJson(writer, value.inviteAddCurrencyNumber)
        name("npc"); npcResponseAdapter.toJson(writer, value.npc)
        name("inviter"); nullableUserModelAdapter.toJson(writer, value.inviter)
        endObject()
    }
}
