/*
 * Lists seven colors in hue order, with red at both ends so a gradient over them wraps.
 */
package com.synelor.ducduc.ui.components

import androidx.compose.ui.graphics.Color

val gradientColors = listOf(
            Color.Red,
            Color.Magenta,
            Color.Blue,
            Color.Cyan,
            Color.Green,
            Color.Yellow,
            Color.Red
        )
