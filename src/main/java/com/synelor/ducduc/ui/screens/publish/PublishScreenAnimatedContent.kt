/*
 * Shows the tag sheet as a full-width white panel with rounded top corners, sliding up when its
 * enclosing AnimatedVisibility appears and down when it leaves. Visibility stays with the caller,
 * who owns both flags: isPublishing is only read here and showTagSheet is only set false.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.modifiers.noEffectClickable

@Composable
internal fun AnimatedVisibilityScope.PublishScreenAnimatedContent(
    sharedViewModel: SharedViewModel,
    viewModel: PublishViewModel,
    keyboardController: SoftwareKeyboardController?,
    isPublishing: MutableState<Boolean>,
    showTagSheet: MutableState<Boolean>
) {
    // The { it } lambdas take the panel's full measured height as the offset, so it moves in and
    // out from just below its own edge.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight().animateEnterExit(
                enter = slideInVertically { it },
                exit = slideOutVertically { it }
            ),
        shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
        color = Color.White
    ) {
        TagSheetContent(
            sharedViewModel, viewModel, {
                // A null keyboard controller is skipped and the sheet still closes.
                keyboardController?.hide()
                showTagSheet.value = false
            }, isPublishing.value,
            modifier = Modifier
                .fillMaxWidth()
                .noEffectClickable(false) {}
        )
    }
}
