/*
 * A Moshi-serialized body for an image generation request. Most fields are nullable and map to
 * snake_case JSON keys through @Json. Four of them (graffitiAlpha, strokeMask, reference and
 * style) default to null and may be left out by callers. The fields generationStatus, channel,
 * language, mode and uid are non-null and must always be supplied.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerateImageRequestModel(
    @Json(name = "graffiti")
    val graffiti: String?,
    @Json(name = "graffiti_alpha")
    val graffitiAlpha: String? = null,
    @Json(name = "seed")
    val seed: Int?,
    @Json(name = "stroke_mask")
    val strokeMask: String? = null,
    @Json(name = "has_background")
    val hasBackground: Boolean?,
    @Json(name = "keep_mask")
    val keepMask: String?,
    @Json(name = "generation_status")
    val generationStatus: Int,
    @Json(name = "reference")
    val reference: String? = null,
    @Json(name = "reference_path")
    val referencePath: String?,
    @Json(name = "style")
    val style: String? = null,
    @Json(name = "style_path")
    val stylePath: String?,
    @Json(name = "width")
    val width: Int?,
    @Json(name = "height")
    val height: Int?,
    @Json(name = "prompt")
    val prompt: String?,
    @Json(name = "channel")
    val channel: String,
    @Json(name = "language")
    val language: String,
    @Json(name = "mode")
    val mode: String,
    @Json(name = "prompt_struct")
    val promptStruct: PromptStructModel?,
    @Json(name = "album_id")
    val albumId: String?,
    @Json(name = "session_id")
    val sessionId: String?,
    @Json(name = "background_path")
    val backgroundPath: String?,
    @Json(name = "stroke")
    val stroke: String?,
    val uid: String,
    @Json(name = "original_image_path")
    val originalImagePath: String?,
)
