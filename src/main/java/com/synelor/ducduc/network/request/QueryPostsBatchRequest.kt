/*
 * Holds the list of uids for a request body, defaulting to an empty list.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QueryPostsBatchRequest(
    val uids: List<String> = emptyList(),
)
