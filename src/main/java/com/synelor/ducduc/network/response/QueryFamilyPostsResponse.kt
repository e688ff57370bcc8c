/*
 * Holds a page of family posts: the member PostModels, plus extra ID strings that default to an
 * empty list when absent.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.PostModel

@JsonClass(generateAdapter = true)
data class QueryFamilyPostsResponse(
    val members: List<PostModel>,
    @Json(name = "extra_ids") val extraIds: List<String> = emptyList()
)
