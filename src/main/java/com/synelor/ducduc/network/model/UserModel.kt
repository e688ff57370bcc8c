/*
 * Holds a user record exchanged as JSON through Moshi, keyed by the @Json names, while the last
 * four properties use their own names as keys. Properties with defaults keep them only when their
 * key is absent, and the var properties can be changed after parsing.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserModel(
    @Json(name = "user_id") val userId: String,
    @Json(name = "user_name") var userName: String?,
    @Json(name = "avatar") val avatar: String?,
    @Json(name = "background") val background: String?,
    @Json(name = "description") var description: String?,
    @Json(name = "theme") val theme: String?,
    @Json(name = "follow") var follow: Boolean?,
    @Json(name = "dislike") var dislike: Boolean?,
    @Json(name = "like_number") val likeNumber: Int?,
    @Json(name = "fans_number") val fansNumber: Int?,
    @Json(name = "follow_number") val followNumber: Int?,
    @Json(name = "admin") val admin: Boolean? = false,
    @Json(name = "npc") val npc: Boolean? = false,
    val invitationCode: String? = null,
    val inviteeNumber: Int? = null,
    val gpt4oRemainingCount: Int? = null,
    val currency: Long? = 0,
)
