/*
 * Request body with uid and delete; version defaults to 2.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostsCollectRequest(
    val uid: String,
    val version: Int = 2,
    val delete: Boolean
)
