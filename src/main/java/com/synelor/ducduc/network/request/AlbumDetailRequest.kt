package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

/**
 * id names the album; it is required and non-null.
 */
@JsonClass(generateAdapter = true)
data class AlbumDetailRequest(
    val id: String
)
