/*
 * Holds a request body of an update id, a family id and a batch size, all three required with no
 * defaults.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Suppress("CanBeParameter")
@JsonClass(generateAdapter = true)
data class QueryFamilyPostsRequest(
    @Json(name = "update_id") val updateId: String,
    @Json(name = "family_id") val familyId: String,
    @Json(name = "batch_size") val batchSize: Int,
)
