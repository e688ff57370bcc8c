/*
 * A count plus a flag saying whether it is liked, both non-null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LikeDetailItem(
    val count: Long,

    val liked: Boolean
)
