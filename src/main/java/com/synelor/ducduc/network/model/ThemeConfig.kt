/*
 * Theme response whose only field is the required app configuration.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThemeConfig(
    @Json(name = "app") val app: AppConfig
)
