/*
 * Describes a message whose content carries a MessageLikePost, on top of the common message fields
 * that BasicMessageModel declares.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * getUpdate is left out of JSON, and by default it returns content's post, or null when content is
 * null.
 */
@JsonClass(generateAdapter = true)
class LikePostMessageModel(

    override val id: String,
    override val catalogue: String,
    override val type: String,
    override val sender: UserModel?,
    override val timestamp: Long,
    override val read: Boolean,
    override val cursor: Long,
    @Json(name = "content")
    val content: MessageLikePost?,
    @Json(ignore = true)
    override val getUpdate: () -> PostModel? = { content?.post}
): BasicMessageModel()
