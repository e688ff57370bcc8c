/*
 * A callable object that stores a picked color in shared selection state. Unless resetOpacity is
 * set, the color takes the current opacity as its alpha. When it is set, both the alpha and the
 * opacity state become 1. Red at opacity 0.4 is stored at alpha 0.4, or at alpha 1 when resetting.
 * The listener gets the stored value.
 */
package com.synelor.ducduc.ui.components

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class ColorSelectorColorCallback(
    private val resetOpacity: Boolean,
    private val onColorChanged: (color: Color) -> Unit,
    private val opacity: MutableFloatState,
    private val selectedColor: MutableState<Color>
) :
    (Color) -> Unit {
    override fun invoke(color: Color) {
        selectedColor.value =
            color.copy(
                alpha = if (resetOpacity) {
                    1f
                } else {
                    opacity.floatValue
                }
            )

        if (resetOpacity) {
            opacity.floatValue = 1f
        }

        onColorChanged(selectedColor.value)
    }
}
