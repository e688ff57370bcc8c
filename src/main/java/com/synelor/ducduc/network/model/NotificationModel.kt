/*
 * Holds an optional notification config that Moshi reads from the "config" key.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NotificationModel {
    @Json(name = "config") var config: NotificationModelConfig? = null
}
