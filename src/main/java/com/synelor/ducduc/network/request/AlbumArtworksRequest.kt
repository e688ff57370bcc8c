package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

/**
 * id names the album whose works are listed; it is required and non-null.
 */
@JsonClass(generateAdapter = true)
data class AlbumArtworksRequest(
    val id: String
)
