/*
 * Bundles a view model and four Compose state holders into a single () -> Unit callback.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class DrawToolbarLambda14(
    private val model: DrawViewModel,
    private val texts: MutableState<*>,
    private val editingId: MutableState<*>,
    private val showBgDialog: MutableState<*>,
    private val showClearDialog: MutableIntState
) : () -> Unit {
    /**
     * Every call passes the same captured references to drawToolbarLambda14, in constructor order.
     */
    override fun invoke() = drawToolbarLambda14(model, texts, editingId, showBgDialog, showClearDialog)
}
