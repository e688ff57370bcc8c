package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 分页加载消息列表参数
 * @param pageNumber page_number
 * @param lastMinId 最后加载的消息的ID，初始值为空
 * @param catalogue 分类ID
 */
@JsonClass(generateAdapter = true)
class MessagePageRequest(
    @Json(name = "page_number")
    var pageNumber: Int = 8,
    @Json(name = "last_min_id")
    var lastMinId: Long? = null,
    @Json(name = "catalogue")
    val catalogue: String = "",
    val version: Int? = 6
)
