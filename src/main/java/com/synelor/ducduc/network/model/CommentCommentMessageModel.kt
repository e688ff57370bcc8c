/*
 * A message whose content is a CommentCommentContent; getUpdate is left out of JSON and by default
 * returns the update inside content, or null when content is null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CommentCommentMessageModel(
    override val id: String,
    override val catalogue: String,
    override val type: String,
    override val sender: UserModel?,
    override val timestamp: Long,
    override val read: Boolean,
    override val cursor: Long,
    @Json(name = "content")
    val content: CommentCommentContent?,
    @Json(ignore = true)
    override val getUpdate: () -> PostModel? = { content?.update }
) : BasicMessageModel()
