/*
 * Carries the six fields read from one JSON object under their snake_case keys; the two
 * currency-related strings may be null or absent, while the other four are required.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetShareInfoResponse(
    @Json(name = "invitation_code") val invitationCode: String,
    @Json(name = "invite_add_conjure_number") val inviteAddConjureNumber: Int,
    @Json(name = "conjure_refresh_time") val conjureRefreshTime: String,
    @Json(name = "currency_refresh_time") val currencyRefreshTime: String?,
    @Json(name = "invite_add_currency_number") val inviteAddCurrencyNumber: String?,
    @Json(name = "npc") val npc: NpcResponse
)
