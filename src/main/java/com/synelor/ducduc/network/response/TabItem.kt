/*
 * Holds one tab entry: a code, a label, a pull type and whether it is the default tab.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TabItem(
    @Json(name = "code")
    val code: String,
    @Json(name = "label")
    val label: String,
    @Json(name = "pull_type")
    val pullType: String,
    @Json(name = "default_tab")
    val defaultTab: Boolean,
)
