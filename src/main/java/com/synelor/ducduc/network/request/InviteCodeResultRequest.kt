/*
 * Request body carrying one invite code, sent under the JSON key invite_code.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InviteCodeResultRequest(
    @Json(name = "invite_code")
    val inviteCode: String
)
