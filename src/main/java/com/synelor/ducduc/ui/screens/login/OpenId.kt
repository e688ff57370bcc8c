/*
 * Holds an openid and token that OpenIdLoginCollector places in a login request.
 */
package com.synelor.ducduc.ui.screens.login

data class OpenId(
    val openid: String,
    val token: String
)
