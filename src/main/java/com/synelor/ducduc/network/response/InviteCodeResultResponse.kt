/*
 * Data class with a Moshi-generated adapter for an object with a nullable currency and an inviter
 * that defaults to null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.UserModel

@JsonClass(generateAdapter = true)
data class InviteCodeResultResponse(
    @Json(name = "currency") val currency: Int?,
    @Json(name = "inviter") val inviter: UserModel? = null
)
