/*
 * Request body holding a single required kind string with no default.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostsCreateDraftRequest(
    val kind: String
)
