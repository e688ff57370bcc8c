/*
 * A callable object that takes a color and does nothing with it.
 */
package com.synelor.ducduc.ui.components

import androidx.compose.ui.graphics.Color

internal object ColorSelectorDefaultOnColorChanged :
    (Color) -> Unit {
    override fun invoke(color: Color) {
    }
}
