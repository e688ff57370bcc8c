/*
 * Defines the draw screen's shared background color and base modifier, plus a Color extension that
 * renders a color as an eight-digit hex string.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import com.synelor.ducduc.ui.LocalStatusBarHeight

val DrawScreenBackground = Color(0xFFFAFAFA)
val DrawScreenBasicModifier = Modifier
    .fillMaxSize()
    .background(DrawScreenBackground)
    .composed {
        // composed is needed because the status bar height comes from a CompositionLocal, which
        // can only be read during composition.
        Modifier.padding(top = LocalStatusBarHeight.current)
    }

fun Color.toHexString(): String {
    val red = (red * 255).toInt()
    val green = (green * 255).toInt()
    val blue = (blue * 255).toInt()
    val alpha = (alpha * 255).toInt()

    // Channels are written red, green, blue, then alpha, so opaque red gives FF0000FF.
    return String.format("%02X%02X%02X%02X", red, green, blue, alpha)
}
