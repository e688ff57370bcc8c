package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

/**
 * uid names the comment to delete; it is required and non-null.
 */
@JsonClass(generateAdapter = true)
data class DeleteCommentRequest(
    val uid: String
)
