/*
 * Carries a script uid and user input under snake_case JSON names, plus an optional half flag
 * defaulting to null.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendPlayActivityInvitationRequest(
    @Json(name = "script_uid")
    val scriptUid: String,
    @Json(name = "user_input")
    val userInput: UserInput,
    val half: Boolean? = null,
)
