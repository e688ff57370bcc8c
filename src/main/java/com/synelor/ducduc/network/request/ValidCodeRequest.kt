package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

/**
 * 验证
 *
 */
@JsonClass(generateAdapter = true)
data class ValidCodeRequest(
    val user_device: String,
    val channel: String,
    val captcha_rand_str: String,
    val captcha_ticket: String
)
