/*
 * Mutable description of one post element exchanged as JSON; localUri is marked @Transient and is
 * never written or read by its adapter.
 */
package com.synelor.ducduc.network.request

import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostElementInfo(
    @Json(name = "asset_id")
    var assetId: String? = null,

    @Json(name = "type")
    var type: String? = null,

    @Json(name = "content")
    var content: String? = null,

    @Transient
    var localUri: Uri? = null
)
