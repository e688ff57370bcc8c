/*
 * Holds one search hit: its kind and id, plus the PostModel read from the JSON field named object.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.PostModel

@JsonClass(generateAdapter = true)
class PostSearchResultItem(
  override val kind: String,
  override val id: String,

  @Json(name = "object")
  val post: PostModel
) : SearchResultItem()
