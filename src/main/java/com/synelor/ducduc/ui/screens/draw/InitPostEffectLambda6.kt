/*
 * A restart callback of the form (Composer, Int) -> Unit. When Compose invokes it, it calls
 * InitPostEffect again with the given composer and all fifteen captured values, so the effect is
 * rebuilt with the same navigation, view models, publish kind, draft flag, image, scale, callbacks
 * and dimensions.
 */
package com.synelor.ducduc.ui.screens.draw

import android.net.Uri
import androidx.compose.runtime.Composer
import androidx.navigation.NavController
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel

class InitPostEffectLambda6(
    val navController: NavController,
    val drawViewModel: DrawViewModel,
    val sharedViewModel: SharedViewModel,
    val canvasViewModel: PaintBoardViewModel,
    val publishKind: PublishKind,
    val draft: Boolean?,
    val uri: Uri?,
    val scale: Float?,
    val onDismiss: () -> Unit,
    val onComplete: () -> Unit,
    val canvasItemViewModel: CanvasItemViewModel,
    val mutationViewModel: MutationViewModel,
    val width: Int,
    val height: Int,
    val padding: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The incoming changed value is not forwarded. Width is passed with its lowest bit forced on,
     * so 4 arrives as 5 while 5 stays 5.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // Restarts the InitPostEffect group with the captured arguments and flags
        InitPostEffect(navController, drawViewModel, sharedViewModel, canvasViewModel, publishKind, draft, uri, scale, onDismiss, onComplete, canvasItemViewModel, mutationViewModel, composer, width or 1, height, padding)
    }
}
