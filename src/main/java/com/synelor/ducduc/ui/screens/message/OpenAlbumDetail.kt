package com.synelor.ducduc.ui.screens.message

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.SystemMessage
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.navigateSafely

/**
 * Loads the album into currentAlbum before navigating. A null topicId, or a failed request, ends
 * here without navigating.
 */
suspend fun openAlbumDetail(sharedViewModel: SharedViewModel, message: SystemMessage, navController: NavController?) {
    val topicId = message.target.topicId ?: return
    sharedViewModel.setCurAlbum(
        try { sharedViewModel.albumApi.getAlbumDetail(topicId).data } catch (e: Exception) { return }
    )
    if (navController != null) {
        navController.navigateSafely("ALBUM_DETAIL/${message.target.topicId}")
    }
}
