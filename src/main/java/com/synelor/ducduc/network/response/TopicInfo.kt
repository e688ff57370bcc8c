/*
 * Describes a topic as read from JSON with Moshi, mapping snake_case keys to properties; only
 * themeConfig may be null, so every other key must be present with a value.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Marks the class for Moshi's annotation-based adapter lookup; TopicInfoJsonAdapter handles its
 * conversion.
 */
@JsonClass(generateAdapter = true)
data class TopicInfo(
    @Json(name = "topic_id") val topicId: String,
    val cover: String,
    val title: String,
    val kind: String,
    @Json(name = "user_participate") val userParticipate: Boolean,
    val description: String,
    @Json(name = "theme_config") val themeConfig: ThemeConfig?,
    @Json(name = "share_config") val shareConfig: ShareConfig,
    @Json(name = "generate_config") val generateConfig: GenerateConfig,
    val prerequisites: List<String>,
    @Json(name = "creator_name") val creatorName: String
)
