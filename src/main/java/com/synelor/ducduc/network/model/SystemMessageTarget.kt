/*
 * Describes where a system message points, nested in SystemMessage under "target". Every field is
 * a nullable String, so any of them may be null.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SystemMessageTarget(
        @Json(name = "topic_id") val topicId: String?,
        @Json(name = "topic_type") val topicType: String?,
        @Json(name = "url") val url: String?,
        @Json(name = "button_navigate") val buttonNavigate: String?,
        @Json(name = "call_npc") val callNpc: String?,
        @Json(name = "body_navigate") val bodyNavigate: String?,
        @Json(name = "template_id") val templateId: String?
)
