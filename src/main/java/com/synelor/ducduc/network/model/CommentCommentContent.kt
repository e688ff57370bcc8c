/*
 * Holds the three optional parts of a comment-on-comment payload, read from the JSON keys update,
 * comment and refer_comment; any of them may be null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentCommentContent(
    @Json(name = "update")
    val update: PostModel?,
    @Json(name = "comment")
    val comment: CommentModel?,
    @Json(name = "refer_comment")
    val referComment: CommentModel?,
)
