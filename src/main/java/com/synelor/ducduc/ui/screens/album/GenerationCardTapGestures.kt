/*
 * Turns gestures on one post element's card into UI actions through Compose pointer input. The
 * dialog flag is a MutableState owned by the caller; this handler only ever sets it to true, and
 * closing it is left to the code that reads it. The enabled flag gates both gestures.
 */
package com.synelor.ducduc.ui.screens.album

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.navigation.NavController
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.Job

// Long press opens the delete dialog; a tap opens the item, or the login screen when nobody is signed in.
internal class GenerationCardTapGestures(
    private val enabled: Boolean,
    private val onDelete: ((PostElement) -> Job)?,
    private val showDeleteDialog: MutableState<Boolean>,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val onItemClick: ((PostElement) -> Unit)?,
    private val postElement: PostElement
) : PointerInputEventHandler {
    /**
     * Runs in the pointer-input coroutine, where detectTapGestures keeps suspending while the
     * modifier is attached. Every gesture therefore sees the same constructor values.
     */
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onLongPress = {
                if (enabled) {
                    // Without a delete callback a long press does nothing, so the dialog never
                    // opens for such cards. The callback itself is not called here.
                    if (onDelete != null) {
                        showDeleteDialog.value = true
                    }
                }
            },
            onTap = {
                if (enabled) {
                    if (sharedViewModel.me == null) {
                        navController.navigateSafely("PHONE_LOGIN")
                    } else {
                        // The pending comment payload is cleared before opening, so an earlier
                        // value is not still set when the item opens.
                        sharedViewModel.commentPayload = null
                        onItemClick?.invoke(postElement)
                    }
                }
            }
        )
    }
}
