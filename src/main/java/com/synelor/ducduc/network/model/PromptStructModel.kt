/*
 * Wraps an optional list of PromptItem entries read from JSON.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonClass
import com.synelor.ducduc.domain.PromptItem

@JsonClass(generateAdapter = true)
public data class PromptStructModel(
    val prompts: List<PromptItem>?
)
