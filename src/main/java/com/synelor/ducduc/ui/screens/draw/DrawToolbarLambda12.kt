/*
 * Captures a view model and four Compose state holders so they can be passed as one () -> Unit
 * callback.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class DrawToolbarLambda12(
    private val model: DrawViewModel,
    private val bgImageBytes: MutableState<*>,
    private val showBgDialog: MutableState<*>,
    private val showClearDialog: MutableIntState,
    private val showSaveDialog: MutableState<*>
) : () -> Unit {
    /**
     * Passes all five captured values to drawToolbarLambda12 in constructor order.
     */
    override fun invoke() = drawToolbarLambda12(model, bgImageBytes, showBgDialog, showClearDialog, showSaveDialog)
}
