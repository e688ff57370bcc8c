package com.synelor.ducduc.ui.screens.message

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.SystemMessage
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.navigateSafely

/**
 * Loads the album into currentAlbum before navigating. A null topicId throws here rather than
 * returning.
 */
suspend fun openAlbumDetail(sharedViewModel: SharedViewModel, message: SystemMessage, navController: NavController?) {
    sharedViewModel.setCurAlbum(sharedViewModel.albumApi.getAlbumDetail(message.target.topicId!!).data)
    if (navController != null) {
        navController.navigateSafely("ALBUM_DETAIL/${message.target.topicId}")
    }
}
