/*
 * Carries the fields for creating a paint post as a Moshi-serialized JSON body, with annotated
 * properties mapped to snake_case keys.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's codegen builds the adapter for this class. The four has_/time_ flags default to false or
 * 0, so a caller that leaves them out still sends those values. Other nullable fields passed as
 * null are omitted unless the adapter serializes nulls.
 */
@JsonClass(generateAdapter = true)
data class PostsCreatePaintRequest(
	val uid               : String,
	val title             : String?,
	val text              : String?,
	val tags              : List<String>?,
	@Json(name = "public_visible")
	val publicVisible     : Boolean,
	@Json(name = "community_visible")
	val communityVisible  : Boolean,
	val remixable         : Boolean,
	@Json(name = "original_image_path")
	val originalImagePath : String?,
	@Json(name = "artwork_path")
	val artworkPath       : String,
	@Json(name = "graffiti_path")
	val graffitiPath      : String,
	val kind              : String,
	@Json(name = "parent_id")
	val parentId          : String?,
	val draft             : Boolean?,
	@Json(name = "topic_id")
	val topicId           : String?,
	@Json(name = "has_text")
	val hasText           : Boolean? = false,
	@Json(name = "has_sticker")
	val hasSticker        : Boolean? = false,
	@Json(name = "has_background")
	val hasBackground     : Boolean? = false,
	@Json(name = "time_consumed")
	val timeConsumed      : Long? = 0
)
