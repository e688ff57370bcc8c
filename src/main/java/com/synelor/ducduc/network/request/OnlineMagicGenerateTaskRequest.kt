/*
 * Request body holding a uid, a title and optional text that defaults to null.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OnlineMagicGenerateTaskRequest(
    val uid: String,
    val title: String,
    val text: String? = null
)
