/*
 * Single-field JSON body; uid must be present and non-null when parsed.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SharePostRequest(
    val uid: String
)
