/*
 * Dialog control data that adds one nullable VersionContent, read from the content key.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VersionUpdateControl(
    @Json(name = "content") val content: VersionContent?
) : BaseDialogControlData()
