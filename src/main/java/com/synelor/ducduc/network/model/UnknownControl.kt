/*
 * Dialog control data holding one untyped content value, null by default, with a Moshi-generated
 * adapter.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UnknownControl(
    @Json(name = "content")
    val content: Any? = null
) : BaseDialogControlData()
