/*
 * Holds three non-null fields mapped to JSON keys of the same names.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetTabPostsRequest(
    val tab: String,
    val size: Int,
    val ids: List<String>
)
