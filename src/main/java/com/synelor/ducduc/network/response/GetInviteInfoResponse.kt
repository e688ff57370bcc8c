package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.UserModel

/**
 * Moshi looks up an adapter named GetInviteInfoResponseJsonAdapter for this class. No property has
 * a default, so every non-null property must be present in the JSON.
 */
@JsonClass(generateAdapter = true)
data class GetInviteInfoResponse(
    @Json("invitation_code") val invitationCode: String,
    
    // Những người bạn đã mời
    @Json("invitee_number") val inviteeNumber: Int,
    
    @Json("invite_add_conjure_number") val inviteAddConjureNumber: Int,
    
    @Json("conjure_refresh_time") val conjureRefreshTime: String,
    
    @Json("currency_refresh_time") val currencyRefreshTime: String?,
    @Json("invite_add_currency_number") val inviteAddCurrencyNumber: Int?,
    
    @Json("npc") val npc: NpcResponse,
    
    @Json("inviter") val inviter: UserModel?
)
