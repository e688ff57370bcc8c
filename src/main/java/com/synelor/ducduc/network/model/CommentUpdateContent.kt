/*
 * Pairs an optional PostModel with an optional CommentModel, read from a message's "content" key.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommentUpdateContent(
  @Json(name = "update")
  val update: PostModel?,
  @Json(name = "comment")
  val comment: CommentModel?
)
