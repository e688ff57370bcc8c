package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import androidx.navigation.NavController
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Runs handleExit directly on the caller's thread and passes false for the flag that
 * saveDraftAndExit passes as true. The other arguments are forwarded unchanged.
 */
class ExitWithoutSavingAction(
    val navController: NavController,
    val drawViewModel: DrawViewModel,
    val canvasViewModel: PaintBoardViewModel,
    val sharedViewModel: SharedViewModel,
    val scope: CoroutineScope,
    val draft: Boolean?,
    val canvasItemViewModel: CanvasItemViewModel,
    val context: Context,
    val mutationViewModel: MutationViewModel
) : Function0<Unit> {
    override fun invoke() {
        handleExit(navController, drawViewModel, canvasViewModel, sharedViewModel, scope, draft, false, canvasItemViewModel, context, mutationViewModel)
        return
    }
}
