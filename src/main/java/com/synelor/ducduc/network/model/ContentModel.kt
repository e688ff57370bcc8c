/*
 * Holds one piece of content read from JSON: an optional image, image list, text, related update
 * id and image metadata.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentModel(
    @Json(name = "image") val image: String?,
    @Json(name = "images") val images: List<String>?,
    @Json(name = "text") val text: String?,
    @Json(name = "related_update_id") val relatedUpdateId: String? = null,
    @Json(name = "image_metadata") val imageMetadata: ImageMeta?
)
