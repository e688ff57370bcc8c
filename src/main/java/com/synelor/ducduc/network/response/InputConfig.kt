/*
 * Pairs a required list of Alternative values with a required optional flag.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InputConfig(
    val alternatives: List<Alternative>,
    val optional: Boolean
)
