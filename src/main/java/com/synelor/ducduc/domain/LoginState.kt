/*
 * Moshi-parsed login tokens with expiry strings; is_new is false when the field is absent.
 */
package com.synelor.ducduc.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginState(
    val access_token: String,
    val refresh_token: String,
    val access_exp: String,
    val refresh_exp: String,
    val is_new: Boolean? = false
)
