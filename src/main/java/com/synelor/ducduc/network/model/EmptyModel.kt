/*
 * Carries one language field that defaults to "zh" when the JSON omits it.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmptyModel(
    val language: String = "zh"
)
