/*
 * Adapts onClean to a no-argument callback by holding both view models it needs.
 */
package com.synelor.ducduc.ui.screens.draw

import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel

private class DoodleOnCleanReference(private val drawViewModel: DrawViewModel, private val canvasItemViewModel: CanvasItemViewModel) : Function0<Unit> {
    override fun invoke() {
        onClean(drawViewModel, canvasItemViewModel)
    }
}
