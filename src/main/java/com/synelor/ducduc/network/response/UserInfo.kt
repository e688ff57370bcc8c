/*
 * Holds one user's profile as exchanged in JSON by Moshi. @Json maps the snake_case keys onto the
 * properties, and the six properties with defaults take them only when their key is absent from
 * the JSON.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generateAdapter flag has Moshi use a generated adapter for this class rather than
 * reflection.
 */
@JsonClass(generateAdapter = true)
data class UserInfo(
    @Json(name = "user_id") val userId: String,
    @Json(name = "user_name") val userName: String,
    val avatar: String,
    val background: String?,
    val description: String?,
    val theme: String,
    @Json(name = "like_number") val likeNumber: Int,
    @Json(name = "fans_number") val fansNumber: Int,
    @Json(name = "follow_number") val followNumber: Int,
    val dislike: Boolean?,
    val follow: Boolean?,
    val active: Boolean? = true,  // 用户是否处于活跃状态，默认激活
    val admin: Boolean? = false,  // 用户是否是管理员，默认 false
    @Json(name = "npc") val npc: Boolean? = false,  // 用户是否是 NPC，默认 false
    var invitationCode: String? = null,  // 邀请码
    var inviteeNumber: Int? = null,  // 邀请人数
    var gpt4oRemainingCount: Int? = null
)
