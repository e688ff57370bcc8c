/*
 * Holds access credentials read from JSON; accessKeyId and secretAccessKey are required, while
 * sessionToken is optional and defaults to null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Credentials(
    @Json(name = "accessKeyId") val accessKeyId: String,
    @Json(name = "secretAccessKey") val secretAccessKey: String,
    @Json(name = "sessionToken") val sessionToken: String? = null
)
