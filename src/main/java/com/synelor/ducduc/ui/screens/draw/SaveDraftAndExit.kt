/*
 * Passes every argument straight to handleExit with the flag set to true, and is the whole
 * draft-saving exit step that SaveDraftAndExitAction launches in a coroutine.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import androidx.navigation.NavController
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Marked suspend and launched from SaveDraftAndExitAction's coroutine. It differs from
 * ExitWithoutSavingAction only in passing true for handleExit's flag.
 */
internal suspend fun saveDraftAndExit(
    navController: NavController,
    drawViewModel: DrawViewModel,
    canvasViewModel: PaintBoardViewModel,
    sharedViewModel: SharedViewModel,
    scope: CoroutineScope,
    draft: Boolean?,
    canvasItemViewModel: CanvasItemViewModel,
    context: Context,
    mutationViewModel: MutationViewModel
) {
    // The same scope the action launched in is passed on to handleExit, in the same argument order
    // ExitWithoutSavingAction uses.
    handleExit(navController, drawViewModel, canvasViewModel, sharedViewModel, scope, draft, true, canvasItemViewModel, context, mutationViewModel)
}
