/*
 * Theme settings with optional cover and title, both null when absent.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateThemeConfig(
    val cover: String? = null,
    val title: String? = null,
)
