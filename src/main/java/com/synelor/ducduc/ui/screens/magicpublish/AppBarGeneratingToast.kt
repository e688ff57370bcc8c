/*
 * Shows a small pulsing white speech-bubble toast near the rectangle stored in the shared view
 * model's mineAppBarPos. It is visible only while showAppBarGeneratingToast is not None and
 * showBottomBar is true. A keyed effect resets that flag to None two seconds after the condition
 * becomes true, which hides the bubble again. The text depends on the type: Normal gets one string
 * and any other non-None value gets the other. Two private composables draw static versions: one
 * copies the bubble without the model or the timer, and one shows a plain progress ring.
 */
package com.synelor.ducduc.ui.screens.magicpublish

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.AppBarGeneratingType
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.theme.radiusAllShape
import kotlinx.coroutines.delay

/**
 * The function both reads and writes model.showAppBarGeneratingToast. The auto-hide timer runs
 * only while this composable is in the composition.
 */
@Composable
fun AppBarGeneratingToast(
    showBottomBar: Boolean = false,
    model: SharedViewModel = hiltViewModel()
) {
    val density = LocalDensity.current

    val infiniteTransition = rememberInfiniteTransition(label = "rotation")
    // Scale runs from 0.95 to 1.05 in 1500 ms, then reverses, so one full pulse takes 3000 ms. It
    // is applied in graphicsLayer, so the layout size and neighbouring content stay unchanged.
    val scale by infiniteTransition.animateFloat(
        initialValue = 0.95f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )

    // The keys restart the effect whenever either value changes, and any pending delay is
    // cancelled. For example, a switch from Normal to another type one second in starts a fresh
    // two-second wait. If the bottom bar is hidden before the delay ends, the flag is left set,
    // and the bubble returns with a new timer once the bar shows again.
    LaunchedEffect(model.showAppBarGeneratingToast, showBottomBar) {
        if (model.showAppBarGeneratingToast != AppBarGeneratingType.None && showBottomBar) {
            delay(2000L)
            // This write triggers recomposition, which hides the bubble. The effect then
            // relaunches and does nothing, because the condition is now false.
            model.showAppBarGeneratingToast = AppBarGeneratingType.None
        }
    }

    // While no position has been recorded, nothing is drawn, even if the flag is set.
    model.mineAppBarPos?.let {
        // The pixel rectangle is converted to dp as [left, top, width, height]. Only the first two
        // entries are read below.
        val page = with(density) {
            listOf(
                it.left.toDp(),
                it.top.toDp(),
                (it.right - it.left).toDp(),
                (it.bottom - it.top).toDp()
            )
        }
        // This matches the effect's condition, so the bubble is on screen exactly while the
        // two-second timer is pending.
        if (model.showAppBarGeneratingToast != AppBarGeneratingType.None && showBottomBar) {
            Box(
                modifier = Modifier
                    .offset(page[0] - 144.dp, page[1] - 78.dp)
                    .graphicsLayer(
                        scaleX = scale,
                        scaleY = scale
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // Only the end gets padding, because the 32 dp image fills the pill's full height
                // at the start edge.
                Row(
                    modifier = Modifier
                        .clip(radiusAllShape)
                        .background(Color.White)
                        .padding(end = 8.dp)
                        .height(32.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Image(
                        painter = painterResource(R.drawable.magic_processing),
                        contentDescription = null,
                        contentScale = ContentScale.Fit,
                        modifier = Modifier.size(32.dp),
                    )
                    // Normal shows cooking_3mins, and any other non-None type shows
                    // cooking_almost_done.
                    Text(
                        text = stringResource(
                            if (model.showAppBarGeneratingToast == AppBarGeneratingType.Normal) {
                                R.string.cooking_3mins
                            } else {
                                R.string.cooking_almost_done
                            }
                        ),
                        color = Color.Black,
                        fontSize = 12.sp,
                        fontFamily = sourceHanMedium,
                    )
                }
                // The tail is bottom-centred in the box, then pushed 72 dp right and 6 dp down, so
                // it hangs below the pill.
                Canvas(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .offset(72.dp, 6.dp)
                        .size(12.dp, 8.dp)
                ) {
                    // Two quadratic curves run from the top-left corner down to the bottom
                    // midpoint and back up to the top-right corner, and close() seals the top
                    // edge. On a 12 by 8 canvas, the control points are (2.4, 1.6) and (9.6, 1.6)
                    // and the tip is (6, 8). It is filled white to blend with the pill.
                    val path = Path()
                    path.moveTo(0f, 0f)
                    path.quadraticBezierTo(
                        size.width * 0.2f,
                        size.height * 0.2f,
                        size.width / 2,
                        size.height
                    )
                    path.quadraticBezierTo(
                        size.width * 0.8f, size.height * 0.2f, size.width, 0f
                    )
                    path.close()
                    drawPath(path, Color.White)
                }
            }
        }
    }
}

/**
 * Draws the same pulsing bubble centred on a 300 dp red square, always with the Normal text. There
 * is no view model, position or timer.
 */
@Composable
private fun PreviewTT() {

    val infiniteTransition = rememberInfiniteTransition(label = "rotation")
    val scale by infiniteTransition.animateFloat(
        initialValue = 0.95f,
        targetValue = 1.05f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )

    Box(
        modifier = Modifier
            .size(300.dp)
            .background(Color.Red),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .graphicsLayer(scaleX = scale, scaleY = scale),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .clip(radiusAllShape)
                    .background(Color.White)
                    .padding(end = 8.dp)
                    .height(32.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Image(
                    painter = painterResource(R.drawable.magic_processing),
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier.size(32.dp),
                )
                Text(
                    text = stringResource(R.string.cooking_3mins),
                    color = Color.Black,
                    fontSize = 12.sp,
                    fontFamily = sourceHanMedium,
                )
            }
            Canvas(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(x = 72.dp, y = 6.dp)
                    .size(12.dp, 8.dp)
            ) {
                val path = Path()
                path.moveTo(0f, 0f)
                path.quadraticBezierTo(
                    size.width * 0.2f, size.height * 0.2f, size.width / 2, size.height
                )
                path.quadraticBezierTo(
                    size.width * 0.8f, size.height * 0.2f, size.width, 0f
                )
                path.close()
                drawPath(path, Color.White)
            }
        }
    }

}

/**
 * Draws a 120 dp red progress ring with a 2 dp stroke, centred on a 300 dp white square. It uses
 * none of the toast's state.
 */
@Composable
private fun PreivewDD() {

    Box(
        modifier = Modifier
            .size(300.dp)
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(120.dp),
            color = Color.Red,
            strokeWidth = 2.dp
        )
    }
}
