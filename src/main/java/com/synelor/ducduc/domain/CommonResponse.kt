/*
 * Wraps a reply: success flag, code, message and an optional payload of type T.
 */
package com.synelor.ducduc.domain

import com.squareup.moshi.JsonClass

@JsonClass (generateAdapter = true)
data class CommonResponse <T> (
    val success: Boolean = false,
    val data: T? = null,
    val code: Int = 0,
    val message: String? = null
) {

}
