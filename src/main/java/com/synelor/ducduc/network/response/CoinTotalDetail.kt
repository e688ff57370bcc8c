package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * "data": {
      "total": 400,
      "detail": {
        "present": 300
      },
      "share_benefit": 100
    }
 */

@JsonClass(generateAdapter = true)
data class CoinTotalDetail(
  val total: Long,
  val detail: CoinDetailInfo,
  @Json(name = "share_benefit") val shareBenefit: Long
)
