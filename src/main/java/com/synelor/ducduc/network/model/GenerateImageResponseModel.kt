/*
 * Holds the result of an image generation call; Moshi maps image, is_complete, seed and is_nsfw
 * onto its four required properties.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerateImageResponseModel(
    @param:Json(name = "image")
    val image: String,
     @param:Json(name = "is_complete")
     val isComplete: Boolean,
    @param:Json(name = "seed")
    val seed: Int,
    @param:Json(name = "is_nsfw")
    val isNSFW: Boolean,
)
