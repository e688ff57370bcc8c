/*
 * Optional like details for four reaction kinds, keyed in JSON by the exact capitalized property
 * names.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeDetailMap(
    val Like: LikeDetailItem?,

    val Flower: LikeDetailItem?,

    val What: LikeDetailItem?,

    val Bomb: LikeDetailItem?
)
