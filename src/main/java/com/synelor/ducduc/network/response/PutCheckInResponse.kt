/*
 * Holds a check-in reply. All six fields are non-null and have no defaults, so every key is
 * required; reward's JSON key is simply "reward".
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PutCheckInResponse(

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

	val reward: Int
)
