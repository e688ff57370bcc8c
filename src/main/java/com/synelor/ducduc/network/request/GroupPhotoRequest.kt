/*
 * Holds required stage_uid and user_input JSON fields; manual is nullable and defaults to null.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupPhotoRequest(
    @Json(name = "stage_uid") val stageUid: String,
    @Json(name = "user_input") val userInput: UserInput,
    val manual:Boolean? = null
)
