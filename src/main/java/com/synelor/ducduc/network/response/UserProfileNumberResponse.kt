/*
 * Carries four optional integer counts, named post, comment, collect and asset, each defaulting to
 * null when its snake_case JSON key is absent.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserProfileNumberResponse(
    @Json(name = "post_number") val postNumber: Int? = null,
    @Json(name = "comment_number") val commentNumber: Int? = null,
    @Json(name = "collect_number") val collectNumber: Int? = null,
    @Json(name = "asset_number") val assetNumber: Int? = null
)
