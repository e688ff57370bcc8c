/*
 * Shows app snackbars at the top of the screen, driven by the shared view model's current
 * snackbar. When that value changes, SnackBarHost asks its SnackbarHostState to show a snackbar
 * and suspends until it ends. A Dismissed result then clears the snackbar in the view model. Each
 * snackbar is drawn through dismissibleSnackbar, which lets the user tap it away or flick it
 * upward.
 */
package com.synelor.ducduc.ui.components.snackbar

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.ui.SharedViewModel

/**
 * offsetY holds the upward drag distance. It stays at or below zero and feeds both the vertical
 * offset and the fade.
 */
val dismissibleSnackbar: @Composable (SnackbarData) -> Unit = { data ->
    var offsetY by remember {
        mutableFloatStateOf(0f)
    }
    val gestureScope = rememberCoroutineScope()
    CustomSnackBar(
        data = data,
        modifier = Modifier
            .pointerInput(Unit) {
                // A tap anywhere on the card ends it at once, so showSnackbar returns Dismissed.
                detectTapGestures(
                    onTap = {
                        data.dismiss()
                    }
                )
            }
            .pointerInput(Unit) {
                detectDragGestures(
                    onDragStart = {

                    },
                    onDragEnd = {
                        // Dragged far enough upwards: dismiss, otherwise spring back
                        if (offsetY < -50f) {
                            // Past the threshold the snackbar is dismissed without springing back.
                            // The early return skips the reset animation.
                            data.dismiss()
                            return@detectDragGestures
                        }
                        gestureScope.launch {
                            // A shorter drag animates offsetY back to 0 with a spring, so the card
                            // slides back down and fades in again.
                            animate(
                                initialValue = offsetY,
                                targetValue = 0f,
                                animationSpec = spring()
                            ) { value, _ ->
                                offsetY = value
                            }
                        }
                    },
                    onDrag = { _, dragAmount ->
                        if (dragAmount.y < 0f) {
                            // Only upward movement is added, so dragging down never moves the card
                            // below its resting place.
                            offsetY += dragAmount.y
                            // Clamping keeps offsetY non-positive.
                            if (offsetY > 0f) {
                                offsetY = 0f
                            }
                        }
                    }
                )
            }
            .offset(y = offsetY.dp)
            .graphicsLayer {
                // The card fades linearly as it is dragged up. At offsetY -30 the alpha is 0.7, at
                // the -50 dismiss threshold it is 0.5, and at -100 or beyond it is 0.
                alpha = 1.0f - (-offsetY / 100f).coerceIn(0f, 1f)
            }
    )
}

/**
 * offset is added to the top padding. For example, 56.dp places the snackbar 62.dp from the top.
 */
@Composable
fun SnackBarHost(offset: Dp, sharedViewModel: SharedViewModel = hiltViewModel()) {
    // The host state is remembered so its queue survives recomposition.
    val snackbarHostState = remember { SnackbarHostState() }
    val curSnackBar = sharedViewModel.curSnackBar

    // When current SnackBar change, update the SnackbarHostState and wait until dismissed.
    LaunchedEffect (curSnackBar) {
        // Nothing is shown when the view model has no current snackbar. A change of key cancels
        // the previous effect's wait.
        if (sharedViewModel.curSnackBar == null) {
            return@LaunchedEffect
        }

        // This function will wait until customized SnackBarHost player complete.
        val result = snackbarHostState.showSnackbar(
            message = "",
            withDismissAction = true,
            duration = SnackbarDuration.Short
        )

        // A timeout, a tap, a drag past the threshold or the dismiss action all give Dismissed.
        // That lets the view model move on to a cleared state.
        if (result == SnackbarResult.Dismissed) {
            sharedViewModel.clearCurrentSnackBar()
        }
    }

    // Playback the snack bar show up anim as well as new snack bar remove old ones.
    Box(modifier = Modifier.fillMaxSize()) {
        // The message is empty because CustomSnackBar draws the content itself from the
        // SnackbarData.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(
                    start = 16.dp,
                    top = 6.dp + offset,
                    end = 16.dp
                )
                .background(Color.Transparent),
            snackbar = dismissibleSnackbar
        )
    }

}
