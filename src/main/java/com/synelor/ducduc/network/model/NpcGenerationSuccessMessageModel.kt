/*
 * Message model for an NPC generation success, carrying the shared message fields plus an optional
 * content payload.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * getUpdate is excluded from JSON and by default returns content's update, or null when content is
 * null.
 */
@JsonClass(generateAdapter = true)
class NpcGenerationSuccessMessageModel(
    override val id: String,
    override val catalogue: String,
    override val type: String,
    override val sender: UserModel?,
    override val timestamp: Long,
    override val read: Boolean,
    override val cursor: Long,
    @Json(name = "content") val content: NpcGenerationSuccessContent?,
    @Json(ignore = true) override val getUpdate: () -> PostModel? = { content?.update },
): BasicMessageModel()
