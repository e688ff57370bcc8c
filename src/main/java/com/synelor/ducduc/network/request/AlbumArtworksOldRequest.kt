/*
 * Request body for a paged album-artwork query, mapped to snake_case JSON keys; only the album id
 * and sort are required.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlbumArtworksOldRequest (
    @Json(name = "album_id") val id: String,
    val version: Int = 3,
    @Json(name = "page_index") val pageIndex: Int = 0,
    @Json(name = "page_number") val pageNumber: Int = 50,
    val sort: String
)
