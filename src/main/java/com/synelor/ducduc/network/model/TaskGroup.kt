/*
 * Groups TaskModel entries under a required type, with an optional type_name that defaults to
 * null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskGroup(
    val type: String,
    @Json(name = "type_name") val typeName: String? = null,
    val tasks: List<TaskModel>,
)
