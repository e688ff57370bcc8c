/*
 * Models one check-in entry from JSON: its index, check-in state, currency numbers, an NPC payload
 * and a refresh time, plus optional notify and reward values.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.response.NpcResponse

@JsonClass(generateAdapter = true)
data class CheckinContent(
    @Json(name = "index")
    val index: Int,

    @Json(name = "checkin")
    val checkin: Boolean,

    @Json(name = "notify")
    val notify: Boolean? = false,

    @Json(name = "currency_numbers")
    val currencyNumbers: List<Int>,

    @Json(name = "npc")
    val npc: NpcResponse,

    @Json(name = "currency_refresh_time")
    val currencyRefreshTime: String,

    val reward: Int? = 0,

    )
