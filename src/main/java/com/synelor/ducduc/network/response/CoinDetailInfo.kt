package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

/**
 * 金币详情
 */
@JsonClass(generateAdapter = true)
data class CoinDetailInfo(
    val present: Int
)
