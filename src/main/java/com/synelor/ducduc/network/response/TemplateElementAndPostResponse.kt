/*
 * Holds one page of ElementAndPost items, with page number, page size and total count read from
 * snake_case JSON keys.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.ElementAndPost

@JsonClass(generateAdapter = true)
data class TemplateElementAndPostResponse(
    @Json(name = "page_number") val pageNumber: Int,
    @Json(name = "page_size") val pageSize: Int,
    val total: Int,
    val list: List<ElementAndPost>)
