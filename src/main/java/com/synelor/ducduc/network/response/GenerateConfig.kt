/*
 * Holds three optional strings, each of which may be absent or null in JSON.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GenerateConfig(
    val reference: String?,
    val style: String?,
    val background: String?
)
