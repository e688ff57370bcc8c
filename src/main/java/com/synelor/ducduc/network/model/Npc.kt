/*
 * Pairs an NPC id, read from "npc_id", with its NpcProfile; both are non-null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Npc(
    @Json(name = "npc_id") val npcId: String,
    val profile: NpcProfile
)
