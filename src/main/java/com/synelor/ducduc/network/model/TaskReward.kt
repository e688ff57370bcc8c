/*
 * Pairs a reward amount with its target type, read from the JSON key target_type.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskReward(
    val number: Int,
    @Json(name = "target_type")
    val targetType: String
)
