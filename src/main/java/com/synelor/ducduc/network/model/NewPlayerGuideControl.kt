/*
 * Dialog control payload whose content can be any JSON shape and is null by default.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewPlayerGuideControl(
    @Json(name = "content") val content: Any? = null
) : BaseDialogControlData()
