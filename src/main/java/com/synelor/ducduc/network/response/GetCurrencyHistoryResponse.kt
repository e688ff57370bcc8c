/*
 * Moshi model holding a list of CurrencyHistoryItem alongside four Int fields, all required and
 * non-null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetCurrencyHistoryResponse(
    val total: Int,
    val list: List<CurrencyHistoryItem>,
    val number: Int,
    val index: Int,
    val cursor: Int,
)
