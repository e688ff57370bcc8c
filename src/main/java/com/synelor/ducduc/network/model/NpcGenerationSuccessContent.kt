/*
 * Holds an NPC generation success payload. Every field is nullable, and @Json maps each Kotlin
 * property to its snake_case JSON key for the generated Moshi adapter.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NpcGenerationSuccessContent(
    @Json(name = "update") val update: PostModel?,
    @Json(name = "remix_update") val remixUpdate: PostModel?,
    @Json(name = "user_prompt") val userPrompt: String?,
    @Json(name = "user_image") val userImage: String?,
    @Json(name = "user_images") val userImages: List<String>?,
    @Json(name = "user_title") val userTitle: String?,
    @Json(name = "npc_id") val npcId: String?
)
