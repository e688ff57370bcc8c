/*
 * Turns the header or footer state of an UltraSwipeRefreshState into a text resource and three
 * flags, and draws both through one shared private row. The header and footer differ only in which
 * state they read and in arrowUp, which turns the footer's arrow half a turn so each arrow points
 * the way of its pull. The row shows a spinning icon while work runs, a turning arrow while the
 * user pulls, and the text alone while finishing.
 */
package com.synelor.ducduc.ui.components.atoms.pullrefresh

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R

/**
 * Classic header: an arrow that turns when letting go would refresh, a spinner while refreshing,
 * and a line of text for each step.
 */
@Composable
fun ClassicRefreshHeader(
    state: UltraSwipeRefreshState,
    modifier: Modifier = Modifier,
    contentColor: Color = Color(0xFF666666),
) {
    // The when has a branch for each of the four header states and no else, so a new state added
    // to the enum fails to compile here until it is given a text.
    val text = when (state.headerState) {
        UltraSwipeHeaderState.PullDownToRefresh -> R.string.usr_pull_down_to_refresh
        UltraSwipeHeaderState.ReleaseToRefresh -> R.string.usr_release_to_refresh
        UltraSwipeHeaderState.Refreshing -> R.string.usr_refreshing
        UltraSwipeHeaderState.Finishing -> R.string.usr_refresh_completed
    }
    // All three flags compare the same headerState, so at most one of them is true at a time;
    // arrowUp false leaves the arrow in its drawn direction.
    ClassicRefreshIndicator(
        working = state.headerState == UltraSwipeHeaderState.Refreshing,
        finished = state.headerState == UltraSwipeHeaderState.Finishing,
        armed = state.headerState == UltraSwipeHeaderState.ReleaseToRefresh,
        arrowUp = false,
        text = stringResource(text),
        modifier = modifier,
        contentColor = contentColor
    )
}

/**
 * Classic footer, the load-more counterpart of [ClassicRefreshHeader].
 */
@Composable
fun ClassicRefreshFooter(
    state: UltraSwipeRefreshState,
    modifier: Modifier = Modifier,
    contentColor: Color = Color(0xFF666666),
) {
    // Same mapping as the header, over the four footer states; again no else, so each footer state
    // needs a text.
    val text = when (state.footerState) {
        UltraSwipeFooterState.PullUpToLoad -> R.string.usr_pull_up_to_load
        UltraSwipeFooterState.ReleaseToLoad -> R.string.usr_release_to_load
        UltraSwipeFooterState.Loading -> R.string.usr_loading
        UltraSwipeFooterState.Finishing -> R.string.usr_load_completed
    }
    // arrowUp true adds 180 degrees to the arrow, so the footer's arrow starts out pointing the
    // opposite way to the header's.
    ClassicRefreshIndicator(
        working = state.footerState == UltraSwipeFooterState.Loading,
        finished = state.footerState == UltraSwipeFooterState.Finishing,
        armed = state.footerState == UltraSwipeFooterState.ReleaseToLoad,
        arrowUp = true,
        text = stringResource(text),
        modifier = modifier,
        contentColor = contentColor
    )
}

@Composable
private fun ClassicRefreshIndicator(
    working: Boolean,
    finished: Boolean,
    armed: Boolean,
    arrowUp: Boolean,
    text: String,
    modifier: Modifier,
    contentColor: Color,
) {
    // With a plain modifier this 60dp row is what UltraSwipeRefresh measures as the indicator's
    // height, and that height is both how far a pull must go to arm and where the indicator rests
    // while working.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(60.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // working is checked first, so it wins even if finished were also true; when finished,
        // neither branch matches and no icon is drawn.
        when {
            working -> {
                // Linear 0 to 360 degrees over 1000 ms with RepeatMode.Restart gives one even turn
                // per second, with no slowdown where the turn wraps.
                val spin by rememberInfiniteTransition(label = "classicRefresh").animateFloat(
                    initialValue = 0f,
                    targetValue = 360f,
                    animationSpec = infiniteRepeatable(tween(1000, easing = LinearEasing), RepeatMode.Restart),
                    label = "classicRefreshSpin"
                )
                Image(
                    painter = painterResource(R.drawable.usr_classic_refreshing),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp).rotate(spin),
                    colorFilter = ColorFilter.tint(contentColor)
                )
            }
            // This branch covers every state that is neither working nor finished, that is, a pull
            // in progress, armed or not.
            !finished -> {
                // The arrow points the way to pull and turns round once letting go would trigger.
                val turn by animateFloatAsState(if (armed) 180f else 0f, label = "classicRefreshArrow")
                // Example: the footer armed gives 180 + 180 = 360 degrees, which looks like the
                // header's unarmed arrow; the footer unarmed gives 180.
                Image(
                    painter = painterResource(R.drawable.usr_classic_arrow),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp).rotate(turn + if (arrowUp) 180f else 0f),
                    colorFilter = ColorFilter.tint(contentColor)
                )
            }
        }
        // The spacer only separates an icon from the text; without an icon the text stays centred
        // on its own.
        if (!finished) Spacer(Modifier.width(10.dp))
        Text(text = text, color = contentColor, fontSize = 14.sp)
    }
}
