/*
 * Message model with BasicMessageModel's overridden fields and an optional "content" payload.
 * getUpdate is ignored by JSON and reads content's update when called, giving null if content is
 * null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NpcGenerationStartMessageModel(
    override val id: String,
    override val catalogue: String,
    override val type: String,
    override val sender: UserModel?,
    override val timestamp: Long,
    override val read: Boolean,
    override val cursor: Long,
    @Json(name = "content") val content: NpcGenerationEventContent?,
    @Json(ignore = true) override val getUpdate: () -> PostModel? = { content?.update }
) : BasicMessageModel()
