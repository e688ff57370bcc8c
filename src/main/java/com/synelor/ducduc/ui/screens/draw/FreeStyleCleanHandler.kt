/*
 * Binds the draw and canvas item view models to onClean so it can be passed as a plain callback.
 */
package com.synelor.ducduc.ui.screens.draw

import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel

class FreeStyleCleanHandler(
    private val drawViewModel: DrawViewModel,
    private val canvasItemViewModel: CanvasItemViewModel
): () -> Unit {
    override fun invoke() {
        onClean(drawViewModel, canvasItemViewModel)
    }
}
