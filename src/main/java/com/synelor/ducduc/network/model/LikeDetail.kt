/*
 * Holds a like count and whether the current user liked the work, mapped from snake_case JSON
 * keys.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeDetail(
    @Json(name = "num_like")
    val numLike: Int,

    @Json(name = "is_cur_user_like_work")
    val isCurUserLikeWork: Boolean,
)
