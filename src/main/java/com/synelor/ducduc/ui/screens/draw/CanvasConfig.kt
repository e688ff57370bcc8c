/*
 * Holds canvas size and scaling as Compose state: width and height start at 0 until assigned, zoom
 * and imageScale at 1.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

// 高宽配置
class CanvasConfig {
    var width by mutableIntStateOf(0)
    var height by mutableIntStateOf(0)
    var zoom by mutableFloatStateOf(1f)
    var imageScale by mutableFloatStateOf(1f)
}
