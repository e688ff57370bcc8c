/*
 * Holds a request body of text, a parent id, a version, two entry ids and a list of post elements;
 * every property is optional and has a default.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.utils.GlobalHolder

@Suppress("CanBeParameter")
@JsonClass(generateAdapter = true)
data class PushPostOrCommentRequest(
    @Json(name = "text") var text: String? = null,
    @Json(name = "parent_id") var parentId: String? = null,
    var version: Int = GlobalHolder.interfaceVersion,
    @Json(name = "entry_point_post_id") var entryPostId: String? = null,
    @Json(name = "carriage_post_id") var entryCommentId: String? = null,
    @Json(name = "elements") var elements: List<PostElementInfo>? = null,
)
