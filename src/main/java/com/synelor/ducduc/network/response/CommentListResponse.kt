/*
 * Holds one page of comments; remaining_number falls back to 0 when the JSON omits it.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.CommentModel

@JsonClass(generateAdapter = true)
data class CommentListResponse(
  val list: List<CommentModel>,
  @Json(name = "remaining_number") val remainingNumber: Int = 0
)
