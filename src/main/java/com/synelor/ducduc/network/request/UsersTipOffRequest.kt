/*
 * Moshi request body naming a user by id, with type defaulting to "user".
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UsersTipOffRequest(
    val type : String = "user",
    val id: String
)
