/*
 * Wraps the list of task groups carried in the JSON field catalogues.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.TaskGroup

@JsonClass(generateAdapter = true)
data class TaskListResponse(
    val catalogues: List<TaskGroup>
)
