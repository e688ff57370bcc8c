/*
 * Holds a tag's type and name, with color null unless the JSON provides it.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StructTag(
    val type: String,
    val name: String,
    val color: String? = null // 可能沒有 color
)
