/*
 * Describes one form field; only mockIndex has a default, which is null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FormComponent(
    val name: String,
    val type: String,
    val text: String?,
    val width: Int,
    val input: InputConfig?,
    val mockIndex: Int? = null
)
