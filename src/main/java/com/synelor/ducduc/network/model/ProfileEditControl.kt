/*
 * Carries a dialog control's untyped content, which defaults to null when absent.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProfileEditControl(
    @Json(name = "content")
    val content: kotlin.Any? = null
) : BaseDialogControlData()
