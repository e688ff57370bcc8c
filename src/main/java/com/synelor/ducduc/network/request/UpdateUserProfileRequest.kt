/*
 * Profile update body in which every field is optional and defaults to null, so callers set only
 * what changes.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateUserProfileRequest(
    val avatar: String? = null,
    @Json(name = "user_name")
    val userName: String? = null,
    val description: String? = null,
    val background: String? = null,
    @Json(name = "invitation_code")
    val invitationCode: String? = null
)
