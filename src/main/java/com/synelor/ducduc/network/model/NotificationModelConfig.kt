/*
 * Holds seven notification toggles, each defaulting to false, and the adapter keeps that default
 * for any key the JSON omits.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class NotificationModelConfig {
    @Json(name = "initialized") var initialized: Boolean = false
    @Json(name = "like") var like: Boolean = false
    @Json(name = "comment") var comment: Boolean = false
    /**
     * follow_update is the only key whose JSON name differs from its property name.
     */
    @Json(name = "follow_update") var followUpdate: Boolean = false
    @Json(name = "follow") var follow: Boolean = false
    @Json(name = "collect") var collect: Boolean = false
    @Json(name = "remix") var remix: Boolean = false
}
