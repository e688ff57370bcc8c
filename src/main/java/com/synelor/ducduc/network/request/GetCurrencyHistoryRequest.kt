package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

/**
 * 收支记录历史数据请求
 * 查询收支记录的请求参数
 *
 * @property number 每页数量
 * @property index 页码
 * @property cursor 游标，可选
 */
@JsonClass(generateAdapter = true)
data class GetCurrencyHistoryRequest(
    val number: Int,
    val index: Int,
    val cursor: Int?
)
