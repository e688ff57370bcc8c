package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 获取我发布的主题列表请求参数
 * @param number 分页加载数量
 * @param cursor 用来分页加载的游标，第一页的cursor 为空
 */
@JsonClass(generateAdapter = true)
data class MyPostListRequest(
    @Json(name = "number")
    val number: Int,
    @Json(name = "cursor")
    val cursor: Long? = null,
)
