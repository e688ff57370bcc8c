/*
 * Packages onClean and its two view models as a () -> Unit, usable wherever a plain callback is
 * expected.
 */
package com.synelor.ducduc.ui.screens.draw

import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel

class OnCleanAction(private val drawViewModel: DrawViewModel,
                    private val canvasItemViewModel: CanvasItemViewModel) : () -> Unit {
    override fun invoke() {
        onClean(drawViewModel, canvasItemViewModel)
    }
}
