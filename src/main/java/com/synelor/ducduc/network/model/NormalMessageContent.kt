/*
 * Message content wrapper carrying an optional user under the JSON key user.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NormalMessageContent(
    @Json(name = "user") val user: UserModel?
)
