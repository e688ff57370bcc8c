/*
 * Carries a post ID paired with its new collected state.
 */
package com.synelor.ducduc.ui

data class CollectUpdateInfo(
    val postId: String,     // 动态ID
    val isCollected: Boolean,  // 是否已收藏
)
