/*
 * Message record holding a required uid and an optional cover string.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessageModel(
    val uid: String,
    val cover: String?
)
