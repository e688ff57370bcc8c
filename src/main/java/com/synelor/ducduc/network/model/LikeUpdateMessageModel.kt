/*
 * Describes a message whose content carries a LikeUpdateContent, along with the shared message
 * fields from BasicMessageModel.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * getUpdate is excluded from JSON, and by default it returns content's update post, or null when
 * content or its update is null.
 */
@JsonClass(generateAdapter = true)
class LikeUpdateMessageModel(

    override val id: String,
    override val catalogue: String,
    override val type: String,
    override val sender: UserModel?,
    override val timestamp: Long,
    override val read: Boolean,
    override val cursor: Long,
    @Json(name = "content")
    val content: LikeUpdateContent?,
    @Json(ignore = true)
    override val getUpdate: () -> PostModel? = { content?.update }
): BasicMessageModel()
