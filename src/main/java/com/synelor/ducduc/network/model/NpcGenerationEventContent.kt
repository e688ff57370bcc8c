/*
 * Carries an NPC generation event: an optional post, the user's prompt, single image, image list
 * and title, plus a non-null npc_id. All of these use snake_case JSON keys.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NpcGenerationEventContent(
    @Json(name = "update") val update: PostModel?,
    @Json(name = "user_prompt") val userPrompt: String?,
    @Json(name = "user_image") val userImage: String?,
    @Json(name = "user_images") val userImages: List<String>?,
    @Json(name = "user_title") val userTitle: String?,
    @Json(name = "npc_id") val npcId: String,
)
