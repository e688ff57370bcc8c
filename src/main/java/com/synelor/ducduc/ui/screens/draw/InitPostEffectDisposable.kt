package com.synelor.ducduc.ui.screens.draw

import androidx.compose.runtime.DisposableEffectResult
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel

class InitPostEffectDisposable(
    private val navController: NavController,
    private val sharedViewModel: SharedViewModel,
    private val canvasItemViewModel: CanvasItemViewModel
) : DisposableEffectResult {
    // The board's own route. Its composition leaves when the transition to the next screen ends;
    // a return within that transition (a sticker confirmed at once) finds the board current again,
    // and then nothing of it is to be cleared.
    private val boardRoute = navController.currentDestination?.route

    override fun dispose() {
        // A null destination or route becomes "", which matches no prefix below, so all shared
        // draw state is cleared.
        val currentRoute = navController.currentDestination?.route ?: ""
        if (currentRoute != boardRoute && !currentRoute.startsWith("publish") && !currentRoute.startsWith("sticker") && !currentRoute.startsWith("text_editor") && !currentRoute.startsWith("general_image")) {
            sharedViewModel.clearDrawBoardViewModels()
            sharedViewModel.currentPublishingPost = null
            sharedViewModel.currentRemixTargetInfo = null
            // An ALBUM_DETAIL route still clears the other state but keeps curAlbum.
            if (!currentRoute.startsWith("ALBUM_DETAIL")) {
                sharedViewModel.setCurAlbum(null)
            }
            canvasItemViewModel.clearItems()
        }
    }
}
