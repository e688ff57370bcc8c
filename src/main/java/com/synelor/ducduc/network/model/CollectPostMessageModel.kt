/*
 * Describes a message whose content carries a collected post; getUpdate is excluded from JSON and
 * by default reads content?.post, yielding null when content is absent.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CollectPostMessageModel(
    override val id: String,
    override val catalogue: String,
    override val type: String,
    override val sender: UserModel?,
    override val timestamp: Long,
    override val read: Boolean,
    override val cursor: Long,
    @Json(name = "content") val content: MessageCollectPost?,
    @Json(ignore = true) override val getUpdate: () -> PostModel? = { content?.post }
) : BasicMessageModel()
