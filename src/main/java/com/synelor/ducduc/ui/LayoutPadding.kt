/*
 * Immutable holder of four Dp insets, one per edge.
 */
package com.synelor.ducduc.ui

import androidx.compose.ui.unit.Dp

data class LayoutPadding(
    val top: Dp,
    val left: Dp,
    val right: Dp,
    val bottom: Dp
)
