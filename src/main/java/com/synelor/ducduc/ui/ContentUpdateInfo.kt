/*
 * Carries a post ID paired with a text string for it.
 */
package com.synelor.ducduc.ui

data class ContentUpdateInfo(
    val postId: String,     // 动态ID
    val text: String,
)
