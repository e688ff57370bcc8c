package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One sticker of a StickerCategory; path is relative to the assets prefix.
 */
@JsonClass(generateAdapter = true)
data class Sticker(
    @Json(name = "path")
    val path: String
)
