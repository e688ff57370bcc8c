/*
 * Sealed base for system message models; title and read are declared var and can be changed after
 * construction, while every other property is read-only.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json

sealed class BasicSystemMessageModel {
  abstract val type: String
  abstract val id: String
  abstract val timestamp: Long
  abstract val sender: UserModel?
  abstract val cover: String?
  abstract var title: String
  abstract val description: String
  abstract val style: Style?
  @Json(name = "cover_width")
  abstract val coverWidth: Float?
  @Json(name = "cover_height")
  abstract val coverHeight: Float?
  abstract var read: Boolean
}
