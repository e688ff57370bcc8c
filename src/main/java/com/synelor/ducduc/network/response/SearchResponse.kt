/*
 * Holds one page of search results: a list of items plus a more flag, both of which fall back to
 * defaults when absent.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchResponse(
    val more: Boolean = false,
    val list: List<SearchResultItem>? = null
)
