package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

/**
 * uid names the generation task to mark as checked; it is required.
 */
@JsonClass(generateAdapter = true)
data class SetTemplateTaskCheckedRequest(
    val uid: String
)
