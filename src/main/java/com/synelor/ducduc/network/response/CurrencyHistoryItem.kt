/*
 * Record with three required fields: a name, an integer number and a time string.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurrencyHistoryItem(
    val name: String,
    val number: Int,
    val time: String
)
