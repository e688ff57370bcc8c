/*
 * Singleton state for the image preview dialog. Only isVisible is Compose state, so the other
 * fields should be set before showing the dialog.
 */
package com.synelor.ducduc.ui.screens.preview

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.synelor.ducduc.network.model.PostModel

object ImagePreviewDialogState {
    var isVisible by mutableStateOf(false)

    var user: String? = null
    var url: String? = null
    var cap: Int? = null
    var ratio: Float? = null
    var videos: List<String>? = null
    var post: PostModel? = null
    var onDismiss: (() -> Unit)? = null
}
