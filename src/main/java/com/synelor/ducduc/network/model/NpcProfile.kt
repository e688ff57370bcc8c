/*
 * Holds a user profile read from the network as an immutable value, mapping its snake_case JSON
 * keys onto Kotlin properties.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only userId is required. Each other property is nullable and has a default, which applies only
 * when its key is absent; an explicit JSON null leaves the property null.
 */
@JsonClass(generateAdapter = true)
data class NpcProfile(
    @Json(name = "user_id") val userId: String,
    @Json(name = "user_name") val userName: String? = null,
    val avatar: String? = null,
    val background: String? = null,
    val description: String? = null,
    val theme: String? = null,
    val follow: Boolean? = false,
    val dislike: Boolean? = false,
    @Json(name = "like_number") val likeNumber: Int? = 0,
    @Json(name = "fans_number") val fansNumber: Int? = 0,
    @Json(name = "follow_number") val followNumber: Int? = 0,
    val active: Boolean? = true,
    val admin: Boolean? = false,
    @Json(name = "npc") val npc: Boolean? = false
)
