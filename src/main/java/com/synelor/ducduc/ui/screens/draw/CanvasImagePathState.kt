/*
 * Keeps three nullable image path strings as Compose state, all null until assigned, so readers
 * recompose when a path changes.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class CanvasImagePathState {
    var originalImagePath by mutableStateOf<String?>(null)
    var artworkPath by mutableStateOf<String?>(null)
    var graffitiPath by mutableStateOf<String?>(null)
}
