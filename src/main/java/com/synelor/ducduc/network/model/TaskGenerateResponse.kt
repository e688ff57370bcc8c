/*
 * Holds a response carrying an integer progress value and a list of TaskGenerateModel entries.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskGenerateResponse(
    @Json(name = "progress") val progress: Int,
    @Json(name = "tasks") val tasks: List<TaskGenerateModel>,
)
