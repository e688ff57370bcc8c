/*
 * Check-in reply model read and written by a Moshi adapter and built on BaseDialogControlData.
 * Every field may be null, and notify and reward fall back to false and 0 only when their keys are
 * absent.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.BaseDialogControlData

@JsonClass(generateAdapter = true)
data class GetCheckInV2Response(
    @Json(name = "index")
    val index: Int?,
   @Json(name = "checkin")
   val checkin: Boolean?,
   @Json(name = "notify")
    val notify: Boolean? = false,
    @Json(name = "currency_numbers")
   val currencyNumbers: List<Int>?,
    @Json(name = "npc")
    val npc: NpcResponse?,
    @Json(name = "currency_refresh_time")
   val currencyRefreshTime: String?,
    val reward: Int? = 0
) : BaseDialogControlData()
