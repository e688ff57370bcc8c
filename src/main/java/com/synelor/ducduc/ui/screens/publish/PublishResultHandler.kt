/*
 * Finishes a publish or draft-save request based on its result: a non-null result string means
 * success and null means failure. In both cases the publishing flag is cleared first, then a toast
 * message chosen by isDraft is stored in shared state and shown. On success it records a
 * create-post action with the result, resets the drawing view models and canvas items, and finally
 * navigates to the profile screen as the new start destination.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.PostAction
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.screens.draw.PublishKind
import com.synelor.ducduc.utils.navigateAsStartSafely

internal data class PublishResultHandler(
    private val result: String?,
    private val isDraft: Boolean,
    private val context: Context,
    private val sharedViewModel: SharedViewModel,
    private val mutationViewModel: MutationViewModel,
    private val canvasItemViewModel: CanvasItemViewModel,
    private val navController: NavController,
    private val isPublishing: MutableState<Boolean>,
    private val toastMessage: MutableState<String>,
) {
    fun handle() {
        // Cleared before branching so the screen leaves its publishing state on either outcome.
        isPublishing.value = false
        if (result != null) {
            val message = context.getString(if (isDraft) R.string.save_to_draft_success else R.string.publish_success)
            toastMessage.value = message
            sharedViewModel.toast(toastMessage.value)
            // No kind-specific handling is done for any publish kind
            when (sharedViewModel.currentPublishingPost?.kind) {
                PublishKind.InPaint.value -> {
                }

                PublishKind.FreeStyle.value -> {
                }

                PublishKind.Doodle.value -> {
                }

                PublishKind.LineArt.value -> {
                }

                else -> {}
            }
            mutationViewModel.recordPostAction(result, PostAction.CREATE_POST)
            // Drawing state is cleared before navigation, so the next post starts empty.
            sharedViewModel.clearDrawBoardViewModels()
            canvasItemViewModel.clearItems()
            navController.navigateAsStartSafely(NavigationItem.Profile.route)
        } else {
            // A null result gets the same failure messages as PublishFailureHandler.
            val message = context.getString(if (isDraft) R.string.save_draft_failed else R.string.publish_failure)
            toastMessage.value = message
            sharedViewModel.toast(toastMessage.value)
        }
    }
}
