/*
 * Pairs a required image string with an optional related_id, null when absent.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserReferenceImageItem(
    val image: String,
    @Json(name = "related_id") val relatedId: String? = null,
)
