/*
 * Wraps an optional list of prompt nodes, which defaults to null.
 */
package com.synelor.ducduc.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PromptStruct (
    val prompts: List<PromptItem>? = null
)
