/*
 * Describes one task. Id, name, description, type, icon, status and rewards are required. finish
 * defaults to false, and redirect and both progress counts default to null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskModel(
    val id: Int,
    val name: String,
    val description: String,
    val type: String,
    val icon: String,
    val status: String,
    val reward: List<TaskReward>,
    val finish: Boolean? = false,
    val redirect: String? = null,
    @Json(name = "cur_progress") val curProgress: Int? = null,
    @Json(name = "max_progress") val maxProgress: Int? = null,
)
