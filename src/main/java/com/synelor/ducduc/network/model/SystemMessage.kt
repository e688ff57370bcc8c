/*
 * Holds one system message parsed from JSON. Each property is mapped to a snake_case key through
 * @Json, and @JsonClass asks Moshi for a generated adapter.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only read is a var, so it is the one field that can change after parsing.
 */
@JsonClass(generateAdapter = true)
data class SystemMessage(
        @Json(name = "id") val id: String,
        @Json(name = "read") var read: Boolean,
        @Json(name = "title") val title: String,
        @Json(name = "description") val description: String,
        @Json(name = "cover") val cover: String?,
        @Json(name = "cover_width") val coverWidth: Float?,
        @Json(name = "cover_height") val coverHeight: Float?,
        @Json(name = "type") val type: String,
        @Json(name = "timestamp") val timestamp: Long,
        @Json(name = "sender") val sender: UserModel?,
        @Json(name = "target") val target: SystemMessageTarget,
        @Json(name = "style") val style: Style?
)
