/*
 * Holds up to four related posts (parent, comment, entry point post and carriage post), each
 * defaulting to null, so any subset of the JSON keys may be present.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageCommentPost(
    /**
     * 父帖子
     */
    @Json(name = "parent")
    val parent: PostModel? = null,
    /**
     * 评论
     */
    @Json(name = "comment") val comment: PostModel? = null,
    /**
     * 入口贴
     */
    @Json(name = "entry_point_post")
    val entryPointPost: PostModel? = null,
    /**
     * 转载贴
     */
    @Json(name = "carriage_post")
    val carriagePost: PostModel? = null,
)
