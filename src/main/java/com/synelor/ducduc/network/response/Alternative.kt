/*
 * Alternative entry: optional kind and default value, required type and placeholder; default_value
 * maps to defaultValue.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Alternative(
        val kind: String? = null,
        @Json(name = "default_value") val defaultValue: String? = null,
        val type: String,
        val placeholder: String
)
