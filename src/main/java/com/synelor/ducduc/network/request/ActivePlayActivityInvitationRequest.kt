package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

/**
 * uid is required; the generated adapter rejects a missing or null value.
 */
@JsonClass(generateAdapter = true)
data class ActivePlayActivityInvitationRequest(
    val uid: String
)
