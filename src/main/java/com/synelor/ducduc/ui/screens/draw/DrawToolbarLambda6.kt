/*
 * Wraps fourteen captured toolbar values as a (Composer, Int) -> Unit function object; calling it
 * adds the given Composer and Int to them and passes all sixteen to drawToolbarLambda6.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Values are stored as given, with panelBg possibly null, and passed through unconverted.
 */
class DrawToolbarLambda6(
    private val selectedIndex: Int,
    private val options: Array<out Pair<*, *>>,
    private val selectedColor: Long,
    private val enabled: Boolean,
    private val onSelectedChange: (Int) -> Unit,
    private val onColorChange: (Long) -> Unit,
    private val onExpandedChange: () -> Unit,
    private val toolbarBtnSize: Float,
    private val toolbarIconSize: Float,
    private val panelBg: Color?,
    private val  modifier: Modifier,
    private val  hasExpandState: Int,
    private val  optionsSize: Int,
    private val  labelState: Int
) : (Composer, Int) -> Unit {
    /**
     * The Composer and Int come from each call, not from construction.
     */
    override fun invoke(composer: Composer, i:Int) = drawToolbarLambda6(selectedIndex, options, selectedColor, enabled,
        onSelectedChange, onColorChange, onExpandedChange, toolbarBtnSize, toolbarIconSize, panelBg, modifier,
        hasExpandState, optionsSize, labelState, composer, i)
}
