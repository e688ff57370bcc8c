/*
 * A no-argument callback that launches saveDraftAndExit in a new coroutine on the captured scope.
 * It passes every captured value, including that same scope.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import androidx.navigation.NavController
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SaveDraftAndExitAction(
    val scope: CoroutineScope,
    val navController: NavController,
    val drawViewModel: DrawViewModel,
    val canvasViewModel: PaintBoardViewModel,
    val sharedViewModel: SharedViewModel,
    val draft: Boolean?,
    val canvasItemViewModel: CanvasItemViewModel,
    val context: Context,
    val mutationViewModel: MutationViewModel
) : Function0<Unit> {
    override fun invoke() {
        // invoke returns at once without waiting. The save and exit finish later inside the
        // coroutine, and cancelling the scope first also cancels them.
        scope.launch { saveDraftAndExit(navController, drawViewModel, canvasViewModel, sharedViewModel, scope, draft, canvasItemViewModel, context, mutationViewModel) }
        return
    }
}
