/*
 * Pairs a post with the time it was collected, which is read from the JSON key collect_time.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.PostModel

@JsonClass(generateAdapter = true)
data class CollectedPostItem(
  val update: PostModel,
  @Json(name = "collect_time") val collectTime: Long
)
