/*
 * Describes an album as it appears in JSON: identity, cover, text, counters, prompts, theme and
 * generation settings, prerequisites and creator details. Each property's @Json name gives its
 * snake_case key.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.domain.PromptItem

/**
 * Only tags and creatorId are nullable, and AlbumModelJsonAdapter rejects a missing or null value
 * for every other property.
 */
@JsonClass(generateAdapter = true)
data class AlbumModel(
    @Json(name = "album_id") val albumId: String,
    @Json(name = "cover") val cover: String,
    @Json(name = "tags") val tags: List<String>?,
    @Json(name = "title") val title: String,
    @Json(name = "description") val description: String,
    @Json(name = "theme_config") val themeConfig: ThemeConfig,
    @Json(name = "heat_degree") val heatDegree: Int,
    @Json(name = "work_number") val workNumber: Int,
    @Json(name = "user_number") val userNumber: Int,
    @Json(name = "prompts") val prompts: List<PromptItem>,
    @Json(name = "generate_config") val generateConfig: GenerateConfig,
    @Json(name = "prerequisites") val prerequisites: List<String>,
    @Json(name = "creator_id") val creatorId: String?,
    @Json(name = "creator_name") val creatorName: String
)
