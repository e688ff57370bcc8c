/*
 * Album list query filter whose optional tag defaults to null, with channel and language
 * defaulting to enum values.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass
import com.synelor.ducduc.domain.Channel
import com.synelor.ducduc.domain.LanguageValue

@JsonClass(generateAdapter = true)
data class AlbumListRequest(
    val tag: String? = null,
    val channel: String = Channel.APP_ANDROID.value,
    val language: String = LanguageValue.ZH.value
)
