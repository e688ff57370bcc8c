/*
 * Adapts onClean into a no-argument function value: the class forwards its DrawViewModel, and the
 * composable forwards both view models.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel

class OnCleanReference(private val drawViewModel: DrawViewModel) : Function0<Unit> {
    override fun invoke() {
        onClean(drawViewModel)
    }
}

@Composable
private fun OnCleanReference(
    drawViewModel: DrawViewModel,
    canvasItemViewModel: CanvasItemViewModel
): () -> Unit {
    // Keyed on both view models, so recompositions reuse one lambda until either instance changes.
    return remember(drawViewModel, canvasItemViewModel) {
        { onClean(drawViewModel, canvasItemViewModel) }
    }
}
