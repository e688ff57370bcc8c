/*
 * Holds one play item's metadata, cover size, degree and style, usable as PostsRecommendContent;
 * content defaults to an empty map when absent.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayContent(
    val uid: String,
    val name: String,
    val type: String,
    val description: String,
    val cover: String,
    @Json(name = "cover_width") val coverWidth: Int,
    @Json(name = "cover_height") val coverHeight: Int,
    val degree: Int,
    val content: Map<String, Any> = emptyMap(),
    val style: Style
) : PostsRecommendContent
