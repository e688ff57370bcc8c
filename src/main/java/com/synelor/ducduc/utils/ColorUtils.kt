/*
 * Parses hex strings like "ff0000" or "#ff0000" into a Compose Color, returning black when parsing
 * fails.
 */
package com.synelor.ducduc.utils

import androidx.compose.ui.graphics.Color

// 辅助扩展函数
fun String.toComposeColor(): Color {
    var colorString = this;
    if (!colorString.contains("#")) colorString = "#${this}"
    return try {
         Color(android.graphics.Color.parseColor(colorString))
    } catch (e: Exception) {
        Color.Black
    }
}
