package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 获取签到列表响应
 */
@JsonClass(generateAdapter = true)
data class GetCheckInResponse(
    @Json(name = "index")
    val index: Int,
    @Json(name = "checkin")
    val checkin: Boolean,
    @Json(name = "add_conjure_numbers")
    val addConjureNumbers: List<Int>,
    @Json(name = "npc")
    val npc: NpcResponse,
    @Json(name = "conjure_refresh_time")
    val conjureRefreshTime: String,
)
