/*
 * Holds one required image string, serialized by Moshi through a generated adapter.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserInput(
    val image: String
)
