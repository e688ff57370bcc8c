/*
 * Declares the daily check-in dialog payload, a subtype of the dialog control base holding one
 * optional check-in response.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.response.GetCheckInV2Response

@JsonClass(generateAdapter = true)
data class DailyCheckinControl(
    @Json(name = "content")
    val content: GetCheckInV2Response? = null,
) : BaseDialogControlData()
