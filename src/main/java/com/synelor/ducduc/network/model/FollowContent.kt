/*
 * Holds the two follow flags of a follow message, read from snake_case JSON keys; only iamFollowed
 * can be changed after construction.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FollowContent(
  @Json(name = "keep_following")
  val keepFollowing: Boolean,
  @Json(name = "iam_followed")
  var iamFollowed: Boolean
)
