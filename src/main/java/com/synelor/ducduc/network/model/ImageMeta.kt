/*
 * Holds an image's format and optional size, and derives an aspect ratio and a proportional height
 * when both sizes exist.
 */
package com.synelor.ducduc.network.model

import androidx.compose.ui.unit.Dp
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageMeta(
    @Json(name = "format")
    val format: String?,
    @Json(name = "width")
    val width: Float?,
    @Json(name = "height")
    val height: Float?,
) {
    /**
     * Width over height, so 1080 by 1920 gives 0.5625; it is 1 when either size is missing.
     */
    val ratio: Float
        get() = if (width == null || height == null) 1f else width * 1f / height

    /**
     * Keeps the aspect ratio: 360 dp at 1080 by 1920 gives 640 dp.
     */
    fun getHeight(inputWidth: Dp): Dp {
        if (width == null || height == null) return inputWidth
        return inputWidth * height / width
    }
}
