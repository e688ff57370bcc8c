package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

/**
 * 举报请求。
 */
@JsonClass(generateAdapter = true)
data class PostsTipOffRequest(
    val type: String = "update",
    val id: String,
)
