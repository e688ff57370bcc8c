/*
 * Holds three optional image strings read from snake_case JSON keys; each defaults to null, and
 * Moshi generates its adapter.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Playground(
    @Json(name = "script_image") val scriptImage: String? = null,
    @Json(name = "user_image") val userImage: String? = null,
    @Json(name = "participant_image") val participantImage: String? = null
)
