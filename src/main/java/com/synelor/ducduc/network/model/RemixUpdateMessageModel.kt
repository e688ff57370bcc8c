/*
 * Message model whose content comes from the content key, overriding BasicMessageModel members
 * with constructor values.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * getUpdate is excluded from JSON and, by default, reads content?.update each time it is called.
 */
@JsonClass(generateAdapter = true)
class RemixUpdateMessageModel(
    override val id: String,
    override val catalogue: String,
    override val type: String,
    override val sender: UserModel?,
    override val timestamp: Long,
    override val read: Boolean,
    override val cursor: Long,

    @Json(name = "content")
    val content: RemixUpdateContent?,

    @Json(ignore = true)
    override val getUpdate: () -> PostModel? = { content?.update }
) : BasicMessageModel()
