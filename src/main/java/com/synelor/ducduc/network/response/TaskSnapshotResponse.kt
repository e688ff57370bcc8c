/*
 * Carries one required flag, read from the JSON field active.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaskSnapshotResponse(
    val active: Boolean
)
