/*
 * Clears the drawing session's shared state when a Compose disposable effect leaves the
 * composition, unless navigation has moved to a route that continues the session. The check reads
 * the route at disposal time, so it sees where the app is heading, not the draw screen.
 */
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
    override fun dispose() {
        // With no destination or no route, the empty string matches none of the prefixes, so the
        // cleanup runs.
        val currentRoute = navController.currentDestination?.route ?: ""
        if (!currentRoute.startsWith("publish") && !currentRoute.startsWith("sticker") && !currentRoute.startsWith("text_editor") && !currentRoute.startsWith("general_image")) {
            sharedViewModel.clearDrawBoardViewModels()
            sharedViewModel.currentPublishingPost = null
            sharedViewModel.currentRemixTargetInfo = null
            // The current album survives only for ALBUM_DETAIL routes; for example,
            // "ALBUM_DETAIL/7" keeps it while "home" clears it.
            if (!currentRoute.startsWith("ALBUM_DETAIL")) {
                sharedViewModel.setCurAlbum(null)
            }
            canvasItemViewModel.clearItems()
        }
    }
}
