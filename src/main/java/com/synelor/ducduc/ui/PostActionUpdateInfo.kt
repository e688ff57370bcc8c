/*
 * Pairs a post id with the PostAction applied to it.
 */
package com.synelor.ducduc.ui

data class PostActionUpdateInfo(
    val postId: String,
    val action: PostAction
)
