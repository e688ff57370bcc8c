/*
 * Notification payload: a required number plus three optional parts that default to null when
 * absent.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivityNotificationContent(
        val number: Int,
        val playground: ActivityInvitationPlayground? = null,
        val stage: PlayActivityInvitation? = null,
        val script: PlayContent? = null
)
