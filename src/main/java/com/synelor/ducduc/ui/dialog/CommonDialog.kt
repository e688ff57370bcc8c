/*
 * Shows the composable held in PopupWindowState.content, scaling it in from zero size and back out
 * to zero over 10 ms each way as PopupWindowState.isVisible changes.
 */
package com.synelor.ducduc.ui.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

@Composable
fun CommonPopupWindow() {
    AnimatedVisibility(
        visible = PopupWindowState.isVisible,
        enter = scaleIn(
            animationSpec = tween(10),
            initialScale = 0f
        ),
        exit = scaleOut(
            animationSpec = tween(10),
            targetScale = 0f
        )
    ) {
        // content is lateinit, so it must be assigned before isVisible becomes true.
        PopupWindowState.content()
    }
}
