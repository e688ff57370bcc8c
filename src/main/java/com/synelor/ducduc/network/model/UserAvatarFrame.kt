/*
 * Holds the optional path of a user's avatar frame.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserAvatarFrame(
    val path: String?,
)
