/*
 * Wraps the list of tagged template groups carried under the JSON key items.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaggedTemplateResponse(
    val items: List<TaggedTemplateInfo>,
)
