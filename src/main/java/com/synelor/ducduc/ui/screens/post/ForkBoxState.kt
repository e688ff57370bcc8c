/*
 * Immutable screen state holding a start flag, an optional selected post id and an end-of-scroll
 * flag.
 */
package com.synelor.ducduc.ui.screens.post

data class ForkBoxState(
    val isAtStart: Boolean = true,
    val selectedPostId: String? = null,
    val isScrolledToEnd: Boolean = false
)
