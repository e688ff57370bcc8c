/*
 * Carries a post ID paired with its updated comment count.
 */
package com.synelor.ducduc.ui

data class CommentUpdateInfo(
    val postId: String,    // 动态ID
    val commentCount: Long,   // 评论数量
)
