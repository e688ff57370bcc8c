/*
 * Models a JSON object with two optional PostModel entries, update and remix_update, either of
 * which may be null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RemixUpdateContent(
    @Json(name = "update")
    val update: PostModel?,

    @Json(name = "remix_update")
    val remixUpdate: PostModel?
)
