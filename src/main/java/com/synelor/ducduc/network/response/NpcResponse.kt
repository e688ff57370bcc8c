/*
 * Holds one NPC's id, profile, used and limit counts, and an optional currency cost.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.NpcProfile

/**
 * currencyCost becomes 0 when it is omitted.
 */
@JsonClass(generateAdapter = true)
data class NpcResponse(
    @Json(name = "npc_id") val npcId: String,
    @Json(name = "profile") val profile: NpcProfile,
    @Json(name = "used") val used: Int,
    @Json(name = "limit") val limit: Int,
    @Json(name = "currency_cost") val currencyCost: Int? = 0
)
