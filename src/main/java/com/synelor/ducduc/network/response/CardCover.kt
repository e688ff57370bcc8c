/*
 * Holds a card cover image reference together with its width and height.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardCover(
    val image: String,
    val width: Int,
    val height: Int
)
