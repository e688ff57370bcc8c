/*
 * Holds an id and a starting vertical position for one thumbs-up animation entry.
 */
package com.synelor.ducduc.ui.screens.album

data class ThumbUpAnimationItem(
    val id: String,
    val startY: Float,
)
