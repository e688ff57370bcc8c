/*
 * Maps a play message whose optional content backs getUpdate, which JSON mapping ignores. When a
 * caller omits getUpdate, the default lambda reads content?.update on each call and returns null
 * when content is null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PlayMessageModel(
    override val id: String,
    override val catalogue: String,
    override val type: String,
    override val sender: UserModel?,
    override val timestamp: Long,
    override val read: Boolean,
    override val cursor: Long,

    @Json(name = "content")
    val content: PlayMessageContent?,

    @Json(ignore = true)
    override val getUpdate: () -> PostModel? = { content?.update }
) : BasicMessageModel()
