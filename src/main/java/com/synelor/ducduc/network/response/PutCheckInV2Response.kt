/*
 * Holds a second form of the check-in reply. notify is the only nullable field and falls back to
 * false when its key is absent; every other field, including reward, is required.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PutCheckInV2Response(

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

	val reward: Int
)
