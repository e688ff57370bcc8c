package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

/**
 * 登录后接口返回数据中的用户信息
 */
@JsonClass(generateAdapter = true)
data class LoginUserInfo(val user_id: String?)
