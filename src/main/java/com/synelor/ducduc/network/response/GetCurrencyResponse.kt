/*
 * Holds a required total and an optional string-to-long detail map that defaults to empty.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetCurrencyResponse(
    val total: Long,
    @param:Json(name = "detail") val detail: Map<String, Long>? = mapOf()
)
