/*
 * Login request body whose property names become the JSON keys unchanged; only identity_token and
 * source are required, and language defaults to zh.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginRequest(
    val identity_token: String,
    val source: Int,
    val captcha_rand_str: String? = null,
    val captcha_ticket: String? = null,
    val valid_code: String? = null,
    val language: String = "zh",
    val openid: String? = null,
    val name: String? = null,
    val email: String? = null
)
