/*
 * Request body carrying a single required image string for JSON.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInput(
    val image: String
)
