/*
 * Holds one required colour string that is read from the selected_color JSON key.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TabConfig(
    // Tên trường trong JSON: selected_color
    @Json(name = "selected_color")
    val selectedColor: String
)
