/*
 * Moshi model for a search tag: type and name must appear and be non-null, while topic_id,
 * topic_kind and theme_config default to null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RichTag(
    @Json(name = "topic_id")
    val topicId: String? = null,
    @Json(name = "topic_kind")
    val topicKind: String? = null,
    val type: String,
    val name: String,
    @Json(name = "theme_config")
    val themeConfig: ThemeConfig? = null
)
