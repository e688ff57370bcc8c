/*
 * Dialog control data whose only constructor value is untyped JSON content, null by default.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InviteCodeInputControl(
    @Json(name = "content")
    public val content: Any? = null,
) : BaseDialogControlData()
