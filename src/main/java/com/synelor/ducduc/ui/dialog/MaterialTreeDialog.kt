package com.synelor.ducduc.ui.dialog

import android.util.Log
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.ImmersiveDialog

@Composable
fun MaterialTreeDialog(
    sharedViewModel: SharedViewModel
) {

    // Copied into local vals so the null check below smart-casts the element to non-null, and the
    // content sees the same values that were checked.
    val materialTreeElement = sharedViewModel.materialTreeDialogPostElement
    val post = sharedViewModel.materialTreeDialogPostModel

    Log.e("MaterialTreeDialog", "post: $post")
    Log.e("MaterialTreeDialog", "postElement: $materialTreeElement")

    // Nothing is composed unless the flag is set and an element exists; post is passed on even
    // when null.
    if (sharedViewModel.materialTreeDialogVisible && materialTreeElement != null) {
        // Scale in and out each run for 10 ms.
        AnimatedVisibility(
            visible = sharedViewModel.materialTreeDialogVisible,
            enter = scaleIn(animationSpec = tween(10)),
            exit = scaleOut(animationSpec = tween(10)),
            content = {
                ImmersiveDialog(
                    onDismissRequest = {},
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
