/*
 * One drawn stroke: its path and width, plus erase and clear-all flags.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.ui.graphics.Path

data class PathData(
    val path: Path,
    val strokeWidth: Float,
    val erase: Boolean = false,
    val clearAll: Boolean = false
)
