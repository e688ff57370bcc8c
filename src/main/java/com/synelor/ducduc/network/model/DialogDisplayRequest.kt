package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonClass

/**
 * code is the dialog's label, the same value DialogControlFactory reads; it is required.
 */
@JsonClass(generateAdapter = true)
data class DialogDisplayRequest(
    val code: String
)
