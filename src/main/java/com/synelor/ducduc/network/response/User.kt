package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** 用户信息 */
@JsonClass(generateAdapter = true)
data class User(
    @Json(name = "user_id")
    val userId: String,
    @Json(name = "user_name")
    val userName: String? = null,
    @Json(name = "avatar")
    val avatar: String? = null
)
