/*
 * Describes a message whose content wraps a CollectUpdateContent; getUpdate is kept out of JSON
 * and by default returns content?.update, null when content or its post is missing.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CollectUpdateMessageModel(
    override val id: String,
    override val catalogue: String,
    override val type: String,
    override val sender: UserModel?,
    override val timestamp: Long,
    override val read: Boolean,
    override val cursor: Long,
    @Json(name = "content") val content: CollectUpdateContent?,
    @Json(ignore = true) override val getUpdate: () -> PostModel? = { content?.update }
) : BasicMessageModel()
