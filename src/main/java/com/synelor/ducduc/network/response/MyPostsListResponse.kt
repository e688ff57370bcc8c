package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.PostModel

/**
 * 帖子列表返回数据模型
 */
@JsonClass(generateAdapter = true)
data class MyPostsListResponse(
    @Json(name = "cursor") val cursor: Long? = 0,
    val total: Int,
    val list: List<PostModel>,
)
