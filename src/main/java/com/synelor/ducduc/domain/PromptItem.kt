/*
 * Holds one prompt node: nullable sort, en, ui and unchangeable values, plus nested child nodes.
 */
package com.synelor.ducduc.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PromptItem (
    val sort: Int?,
    val en: String?,
    val ui: String?,
    val unchangeable: Boolean?,
    val children: List<PromptItem>? = null
)
