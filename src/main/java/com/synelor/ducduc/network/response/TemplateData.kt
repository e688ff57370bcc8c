/*
 * Holds optional image, gif and video settings, and any field missing from the JSON defaults to
 * null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateData(
    val image: TemplateTypeData? = null,
    val gif: TemplateTypeData? = null,
    val video: TemplateTypeData? = null)
