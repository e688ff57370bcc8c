/*
 * Holds the custom palette that LocalDucDucColors supplies, defaulting to a white background and a
 * blue primary.
 */
package com.synelor.ducduc.ui.theme

import androidx.compose.ui.graphics.Color

data class DucDucColors (
    val background: Color = Color.White,
    val primary: Color = Color.Blue,
)
