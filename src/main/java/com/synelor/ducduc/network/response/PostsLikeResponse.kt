/*
 * Reaction counts keyed Like, Flower, What and Bomb; each defaults to null when the JSON omits it.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostsLikeResponse(
    @Json(name = "Like")
    val like: Long? = null,
    @Json(name = "Flower")
    val flower: Long? = null,
    @Json(name = "What")
    val what: Long? = null,
    @Json(name = "Bomb")
    val bomb: Long? = null
)
