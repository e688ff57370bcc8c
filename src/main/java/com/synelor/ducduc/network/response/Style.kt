/*
 * Response model for a card style whose adapter Moshi generates. title_tag and card_cover are
 * required, and the other four fields default to null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Style(
    @Json(name = "title_tag") val titleTag: String,
    @Json(name = "card_cover") val cardCover: CardCover,
    @Json(name = "share_text") val shareText: String? = null,
    @Json(name = "demo_players") val demoPlayers: List<DemoPlayer>? = null,
    val ratio: String? = null,
    val v2: V2Style? = null
)
