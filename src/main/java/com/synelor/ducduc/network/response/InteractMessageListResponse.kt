package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.BasicMessageModel

/**
 * @property pageNumber Int
 * @property pageSize Int
 * @property minId Long
 * @property maxId Long
 * @property total Int
 * @property sum Int
 * @property list List<BasicMessageModel>
 * @property sessionId String
 */
@JsonClass(generateAdapter = true)
data class InteractMessageListResponse(
    @Json(name = "page_number")
    val pageNumber: Int,
    @Json(name = "page_size")
    val pageSize: Int,
    @Json(name = "min_id")
    val minId: Long? = null,
    @Json(name = "max_id")
    val maxId: Long? = null,
    val total: Int,
    val sum: Int,
    val list: List<BasicMessageModel>,
    @Json(name = "session_id")
    val sessionId: String? = null,
)
