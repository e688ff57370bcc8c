package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 获取点踩用户列表请求
 *
 * @property pageNumber 页码，可选
 * @property lastMinId 上一页最小ID，可选，用于分页
 */
@JsonClass(generateAdapter = true)
data class GetDislikeUsersRequest(
    @Json(name = "page_number")
    val pageNumber: Int?,
    @Json(name = "last_min_id")
    val lastMinId: Long?
)
