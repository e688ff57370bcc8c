/*
 * BasicMessageModel for ordinary messages, adding an optional NormalMessageContent read from the
 * JSON key content.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NormalMessageModel(
    override val id: String,
    override val catalogue: String,
    override val type: String,
    override val sender: UserModel?,
    override val timestamp: Long,
    override val read: Boolean,
    override val cursor: Long,

    @Json(name = "content") val content: NormalMessageContent?,

    @Json(ignore = true) override val getUpdate: () -> PostModel? = { null }
) : BasicMessageModel()
