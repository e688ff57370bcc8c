/*
 * A message whose getUpdate defaults to a lambda reading content?.update when called, so it yields
 * null when content or its update is null; @Json(ignore = true) keeps the lambda out of JSON.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CommentUpdateMessageModel(
  override val id: String,
  override val catalogue: String,
  override val type: String,
  override val sender: UserModel?,
  override val timestamp: Long,
  override val read: Boolean,
  override val cursor: Long,
  @Json(name = "content")
  val content: CommentUpdateContent?,
  @Json(ignore = true)
  override val getUpdate: () -> PostModel? = { content?.update }
) : BasicMessageModel()
