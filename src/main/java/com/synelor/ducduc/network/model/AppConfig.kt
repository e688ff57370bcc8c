/*
 * Holds the four required sections of the app configuration, each read from its own JSON key.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppConfig(
  @Json(name = "cover") val cover: CoverConfig,
  @Json(name = "button") val button: ButtonConfig,
  @Json(name = "desc_page") val descPage: DescPageConfig,
  @Json(name = "tab") val tab: TabConfig
)
