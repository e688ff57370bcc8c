package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

/**
 * 登录后接口返回数据模型
 */
@JsonClass(generateAdapter = true)
data class LoginResponse(
    val is_new: Boolean,
    val access_token: String,
    val refresh_token: String,
    val access_exp: String,
    val refresh_exp: String,
    val user_info: LoginUserInfo?
)
