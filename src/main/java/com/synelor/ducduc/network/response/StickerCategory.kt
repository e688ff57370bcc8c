/*
 * Groups a list of stickers under two names, read from the JSON keys name_zh and name_en; all
 * three are required.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StickerCategory(
    @Json(name = "name_zh")
    val nameZh: String,
    @Json(name = "name_en")
    val nameEn: String,
    @Json(name = "stickers")
    val stickers: List<Sticker>
)
