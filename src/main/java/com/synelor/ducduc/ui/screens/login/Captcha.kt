package com.synelor.ducduc.ui.screens.login

import com.squareup.moshi.JsonClass

/**
 * 验证码ticket的实体类
 *
 * @property ret 返回码
 * @property ticket 票据
 * @property randstr 随机字符串
 */

@JsonClass(generateAdapter = true)
data class Captcha(
    val ret: Int,
    val randstr: String,
    val ticket: String,
)
