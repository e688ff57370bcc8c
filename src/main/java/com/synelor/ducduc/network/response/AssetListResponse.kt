package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 资源信息
 */
@JsonClass(generateAdapter = true)
data class AssetListResponse(
    @Json(name = "total")
    val total: Int,
    @Json(name = "list")
    val list: List<PostElement>,
    @Json(name = "cursor")
    val cursor: Long? = null
)
