/*
 * Wraps a single required image string parsed from JSON.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DemoPlayer(
    val image: String
)
