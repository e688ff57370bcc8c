/*
 * Pairs one template tag with the list of templates filed under it.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaggedTemplateInfo(
    val tag: TemplateTagInfo,
    val templates: List<TemplateInfo>,
)
