/*
 * Holds input, kind, size and ids; annotated so Moshi generates its JSON adapter.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchRequest(
    val input: String,
    val kind: String,
    val size: Int,
    val ids: List<String>,
)
