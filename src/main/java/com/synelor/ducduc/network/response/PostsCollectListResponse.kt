/*
 * Describes one page of collected posts: page number and size, total count and items, plus
 * optional max_id and min_id values that default to null when absent.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostsCollectListResponse(
  @Json(name = "page_number")
  val pageNumber: Int,
  @Json(name = "page_size")
  val pageSize: Int,
  val total: Int,
  val list: List<CollectedPostItem>,
  @Json(name = "max_id")
  val maxId: Long? = null,
  @Json(name = "min_id")
  val minId: Long? = null
)
