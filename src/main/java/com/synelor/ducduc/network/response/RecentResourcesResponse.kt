/*
 * Describes a recently uploaded resource: three optional strings and a required upload timestamp
 * held as a Long.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecentResourcesResponse(
    val uniqueId: String?,
    val businessDomain: String?,
    val storagePath: String?,
    val uploadTimestamp: Long
)
