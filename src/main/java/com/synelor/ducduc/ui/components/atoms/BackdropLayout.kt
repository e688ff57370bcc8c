/*
 * Lays out a two-layer backdrop. The back layer is measured at its natural height, and the front
 * layer is drawn over it with a top edge that moves up as the shared BackdropState value grows.
 * Drags on the whole area and nested scrolls from children both feed that state. The measure pass
 * reads the state's value and writes back its maxValue, and BackdropStateSaver carries it across
 * recreation.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

val BackdropStateSaver = Saver<BackdropState, BackdropStateData>(
    save = { BackdropStateData(it.value, it.maxValue, it.accumulator) },
    restore = {
        BackdropState().apply {
            // setCurValue must run before maxValue is assigned, because the maxValue setter clamps
            // value, which keeps the restored value within the restored maximum.
            setCurValue(it.value)
            maxValue = it.maxValue
            accumulator = it.accumulator
        }
    }
)


@Composable
fun rememberBackDropState(): BackdropState {
    return rememberSaveable(saver = BackdropStateSaver) {
        BackdropState()
    }
}


@Composable
fun BackdropLayout(
    modifier: Modifier = Modifier,
    state: BackdropState = rememberBackDropState(),
    peekHeight: Dp,
    backLayerPadding: Dp = 16.dp,
    frontLayerContent: @Composable () -> Unit,
    backLayerContent: @Composable (Float, Dp)-> Unit,
) {
    val density = LocalDensity.current
    val peekHeightPx = with(density) { peekHeight.toPx().roundToInt() }
    val startPaddingPx = with(density) { backLayerPadding.toPx().roundToInt() }

    // reverseDirection makes an upward drag give a positive delta, which raises value and lifts
    // the front layer. nestedScroll lets the state take scroll from nested children before they
    // do.
    val modifier = modifier
        .fillMaxSize()
        .scrollable(
            state = state.verticalScrollableState,
            orientation = androidx.compose.foundation.gestures.Orientation.Vertical,
            reverseDirection = true
        )
        .nestedScroll(state.nestedScrollConnection)

    // The policy is keyed on the inputs it captures. Because state.value is read inside the
    // measure block, a change of value re-runs measurement without rebuilding the policy.
    val measurePolicy = remember(state, startPaddingPx, peekHeightPx){
        MeasurePolicy { measurables, constraints ->
            check(constraints.hasBoundedHeight)
            val appBarHeight = constraints.maxHeight

            //measure the back layer
            val backPlaceable = measurables[0].measure(
                constraints.copy(
                    minHeight = 0,
                    maxHeight = Int.MAX_VALUE
                )
            )


            //measure the front layer
            val frontHeight = appBarHeight - backPlaceable.height
            // This height equals the distance from the front layer's y position to maxHeight, so
            // the front layer's bottom stays at the layout bottom. Example: maxHeight 800, back
            // height 300, padding 40 and value 0 give height 540 at y 260. With peek 56, maxValue
            // is 204, which gives height 744 at y 56.
            val frontPlaceHable = measurables[1].measure(
                constraints.copy(
                    minHeight = state.value + frontHeight + startPaddingPx,
                    maxHeight = frontHeight + state.value + startPaddingPx
                )
            )

            //calculate the current yRange
            state.maxValue = backPlaceable.height - peekHeightPx - startPaddingPx

            //place both layers
            layout(constraints.maxWidth, constraints.maxHeight) {
                backPlaceable.placeRelative(0, 0)
                frontPlaceHable.placeRelative(0, backPlaceable.height - state.value - startPaddingPx)
            }
        }

    }


    // measurables[0] is the back layer only if backLayerContent emits exactly one layout node, and
    // the clipped Box is then measurables[1]. The Float passed is value / maxValue, for example
    // 102 / 204 = 0.5.
    Layout(
        content = {
            backLayerContent(state.value * 1f / state.maxValue, backLayerPadding)

            Box(
                modifier = Modifier.clip(
                    shape = RoundedCornerShape(backLayerPadding, backLayerPadding)
                ),
                contentAlignment = Alignment.TopStart
            ){
                frontLayerContent()
            }
        },
        modifier = modifier,
        measurePolicy = measurePolicy
    )
}
