/*
 * Holds three required strings that are sent as a JSON object whose keys match the property names.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AcknowledgeActivityNotificationRequest(
    val uid: String,
    val status: String,
    val type: String
)
