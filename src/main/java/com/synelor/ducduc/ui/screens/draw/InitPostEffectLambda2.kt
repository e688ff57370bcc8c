/*
 * A no-argument callback that starts a fresh post. It clears the canvas and publish options, moves
 * to the general_image route, applies any pending selected item as the background, drops the
 * pending selection and then reloads the paint board with the captured draft flag.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import androidx.navigation.NavController
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import kotlinx.coroutines.CoroutineScope

class InitPostEffectLambda2(
    val canvasViewModel: PaintBoardViewModel,
    val drawViewModel: DrawViewModel,
    val navController: NavController,
    val sharedViewModel: SharedViewModel,
    val scope: CoroutineScope,
    val draft: Boolean?,
    val canvasItemViewModel: CanvasItemViewModel,
    val context: Context,
    val mutationViewModel: MutationViewModel
) : Function0<Unit> {
    override fun invoke() {
        canvasViewModel.clearCanvas()
        drawViewModel.resetPublishOptions()
        // launchSingleTop stops a second general_image entry from being pushed when that route is
        // already on top.
        navController.navigate("general_image") { launchSingleTop = true }
        val itemId = sharedViewModel.selectedItemId
        if (itemId != null) {
            canvasViewModel.setBackgroundImage(itemId)
        }
        sharedViewModel.selectedItemId = null
        sharedViewModel.selectedBackgroundUri = null
        // Loading runs last, after the canvas was cleared and the background set.
        drawViewModel.loadPaintboard(scope, draft, canvasItemViewModel, context, mutationViewModel)
        return
    }
}
