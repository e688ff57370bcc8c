/*
 * Holds a width and height pair decoded by Moshi; missing fields default to zero.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Shape(
    val width: Int = 0,
    val height: Int = 0
)
