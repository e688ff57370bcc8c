/*
 * Shows the AI material tree for one post element in a dialog whose state lives in
 * SharedViewModel. MaterialTreeDialog reads the visibility flag, the element and the post from the
 * view model on each composition. It renders only when the flag is set and an element exists, then
 * hands off to MaterialTreeDialogContent for the card layout. Back press, an outside click and a
 * backdrop tap all close it through DialogHelper.hideAiMaterialTreeDialogIfExist.
 */
package com.synelor.ducduc.ui.dialog

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.common.AiMaterialTree
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.components.atoms.ImmersiveDialog

@Composable
fun MaterialTreeDialog(
    sharedViewModel: SharedViewModel
) {

    // The element is required for display, while the post is optional and is passed to
    // AiMaterialTree even when null.
    val materialTreeElement = sharedViewModel.materialTreeDialogPostElement
    val post = sharedViewModel.materialTreeDialogPostModel

    // These logs run on every recomposition, whether or not the dialog is shown.
    Log.e("MaterialTreeDialog", "post: $post")
    Log.e("MaterialTreeDialog", "postElement: $materialTreeElement")

    if (sharedViewModel.materialTreeDialogVisible && materialTreeElement != null) {
        // Both enter and exit scale over 10 milliseconds, so the transition is nearly instant.
        AnimatedVisibility(
            visible = sharedViewModel.materialTreeDialogVisible,
            enter = scaleIn(animationSpec = tween(10)),
            exit = scaleOut(animationSpec = tween(10)),
            content = {
                ImmersiveDialog(
                    onDismissRequest = { DialogHelper.hideAiMaterialTreeDialogIfExist() },
                    properties = DialogProperties(
                        dismissOnBackPress = true,
                        dismissOnClickOutside = true,
                        securePolicy = SecureFlagPolicy.SecureOff,
                        usePlatformDefaultWidth = false,
                        decorFitsSystemWindows = false
                    ),
                    false
                ) {

                    MaterialTreeDialogContent(
                        materialTreeElement,
                        post,
                        sharedViewModel
                    )

                }
            }
        )
    }
}

/**
 * The material tree of one element on a white card over a dim backdrop; a tap on the backdrop
 * closes it.
 */
@Composable
fun MaterialTreeDialogContent(
    postElement: PostElement,
    post: PostModel?,
    sharedViewModel: SharedViewModel
) {
    // With usePlatformDefaultWidth set to false above, the dialog window is not held to the
    // platform default width, so this backdrop can span the screen; tapping it closes the dialog
    // through the same call as the dismiss request.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .noEffectClickable { DialogHelper.hideAiMaterialTreeDialogIfExist() },
        contentAlignment = Alignment.Center
    ) {
        // The empty noEffectClickable takes taps on the card so they never reach the backdrop's
        // dismiss handler; the padding before it sets the outer margin, and the padding after it
        // sets the card's inner spacing.
        AiMaterialTree(
            model = post,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(24.dp))
                .noEffectClickable {}
                .padding(vertical = 32.dp, horizontal = 12.dp),
            postElement = postElement,
            showTemplate = true
        )
    }
}
