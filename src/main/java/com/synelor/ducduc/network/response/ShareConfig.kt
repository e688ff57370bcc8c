/*
 * Holds the title, desc and thumbnail strings, each required and non-null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareConfig(
    val title: String,
    val desc: String,
    val thumbnail: String
)
