/*
 * Notification envelope: an id, a type string and the required activity content.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivityNotificationResponse(
        val uid: String,
        val type: String,
        val content: ActivityNotificationContent
)
