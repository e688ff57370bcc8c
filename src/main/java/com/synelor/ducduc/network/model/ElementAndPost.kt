/*
 * Pairs an optional post element with an optional post; both default to null, so either key may be
 * absent from the JSON.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.response.PostElement

@JsonClass(generateAdapter = true)
data class ElementAndPost(
    @Json(name = "element") val element:PostElement? = null,
    @Json(name = "post") val post:PostModel? = null
) {
    override fun toString(): String {
        return "ElementAndPost(element=$element, post=$post)"
    }
}
