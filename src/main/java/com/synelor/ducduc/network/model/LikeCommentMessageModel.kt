/*
 * Describes a like-on-comment message whose fields fill the BasicMessageModel overrides. content
 * is read from the "content" JSON key, while getUpdate is left out of JSON and by default returns
 * content's update, or null when content is absent.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LikeCommentMessageModel(
    override val id: String,
    override val catalogue: String,
    override val type: String,
    override val sender: UserModel?,
    override val timestamp: Long,
    override val read: Boolean,
    override val cursor: Long,

    @Json(name = "content")
    val content: LikeCommentContent?,

    // Defaults to reading the updated post from the content, if any
    @Json(ignore = true)
    override val getUpdate: () -> PostModel? = { content?.update }
) : BasicMessageModel()
