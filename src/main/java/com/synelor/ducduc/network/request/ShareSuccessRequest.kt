/*
 * Share-success request body with one optional uid, null by default.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ShareSuccessRequest (
    @Json(name="uid") var uid: String? = null
)
