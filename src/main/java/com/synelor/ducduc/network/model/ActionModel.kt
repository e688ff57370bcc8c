/*
 * Carries a single action string, mapped to JSON through Moshi.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActionModel(
    val action: String,
)
