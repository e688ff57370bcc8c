/*
 * Pairs an optional post with an optional comment; both are required constructor arguments but may
 * be null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeCommentContent(
    @Json(name = "update")
    public val update: PostModel?,
    @Json(name = "comment")
    public val comment: CommentModel?,
)
