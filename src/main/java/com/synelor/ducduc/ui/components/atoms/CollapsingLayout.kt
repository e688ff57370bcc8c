package com.synelor.ducduc.ui.components.atoms

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Two layers with one visible while the other is hidden behind it.
 * The [backLayerContent] is expected to layer some kind of visual representation
 * while the [frontLayerContent] will layer some kind of detailed information or
 * menu views.
 *
 * @param modifier The modifier.
 * @param height The height of the collapsed state for the top part, the
 * physical manifestation of this is that the top part will be exactly
 * this tall.
 * @param backLayerContent The view that exists on the bottom of the layout (behind the top part).
 * The lambda exposes a 0..1 float into the context, 0 being on the totally hidden side while 1 will
 * be fully exposed.
 * @param frontLayerContent The view that exists on the top of the layout (in front of the bottom part).
 */
@Composable
fun CollapsingLayout(
    modifier: Modifier = Modifier,
    height: Dp,
    frontLayerContent: @Composable () -> Unit,
    backLayerContent: @Composable (Float) -> Unit,
) {
    val density = LocalDensity.current
    val config = LocalContext.current
    val screenWidth = config.resources.displayMetrics.widthPixels
    val heightSafeState = rememberUpdatedState(height)
    val heightCollapsed = heightSafeState.value.run {
        with(density) { roundToPx() }
    }.toFloat()

    val coroutineScope = rememberCoroutineScope()
    // Starts at 1, so the back layer is fully exposed at first.
    val percentBehind by remember { mutableStateOf(Animatable(1f)) }

    var totalOffset = 0f
    var maxOffSet = 0f

    val measurePolicy = remember {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints,
            ): MeasureResult {
                // Children arrive in the order given to Layout: the back layer first, then the
                // front layer.
                val topView = measurables[0]   // back layer
                val frontView = measurables[1] // front layer
                val topPlaceable = topView.measure(constraints = constraints)
                val heightCollapsed = heightSafeState.value.roundToPx().toFloat()
                // The front layer gets the full height minus the collapsed top, so it fits exactly
                // below the back layer when fully collapsed.
                val frontMaxHeight = constraints.maxHeight - heightCollapsed.roundToInt()
                val frontPlaceable =
                    frontView.measure(constraints = constraints.copy(minHeight = constraints.minHeight.coerceAtMost(frontMaxHeight), maxHeight = frontMaxHeight))

                maxOffSet = topPlaceable.height.toFloat() - heightCollapsed
                // Reading the Animatable's value here makes the layout re-run as the animation
                // advances. For example, with collapsed height 100, back layer height 500 and
                // percentBehind 0.5, the front layer's top sits at 100 + 400 * 0.5 = 300.
                val stepHeight = heightCollapsed + maxOffSet * percentBehind.value
                return layout(width = constraints.maxWidth, height = constraints.maxHeight) {
                    topPlaceable.place(0, 0)
                    frontPlaceable.place(0, stepHeight.roundToInt())
                }
            }
        }
    }

    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            // Scrolling up collapses the back layer before the content scrolls.
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // A negative y means scrolling up, which collapses the back layer before the child
                // scrolls.
                return if (available.y < 0) {
                    consume(available, source)
                } else super.onPreScroll(available, source)
            }

            // Scrolling down expands the back layer once the content has reached its top.
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                return if (available.y > 0) {
                    // Once fully expanded, nothing is consumed and the remaining scroll is left to
                    // the parent.
                    if (percentBehind.value >= 1) {
                        Offset.Zero
                    } else {
                        consume(available, source)
                    }
                } else super.onPostScroll(consumed, available, source)
            }

            private fun consume(available: Offset, source: NestedScrollSource): Offset {
                val amount = available.y
                val oldOffset = totalOffset
                totalOffset += amount
                // The offset stays within -maxOffSet..0, so repeated scrolling past either end has
                // no further effect.
                totalOffset = totalOffset.coerceIn(-maxOffSet, 0f)
                // Maps the offset range -maxOffSet..0 onto 0..1. For example, with maxOffSet 400
                // and totalOffset -100 this gives 0.75.
                val newPercent = (totalOffset / maxOffSet) + 1
                coroutineScope.launch {
                    percentBehind.animateTo(targetValue = newPercent)
                }

                // Only the delta actually applied after clamping is reported as consumed, so the
                // rest of the scroll passes on to the scrolling child.
                return Offset(0f, totalOffset - oldOffset)
            }
        }
    }

    Layout(
        content = {
            Box { backLayerContent(percentBehind.value) }
            Box { frontLayerContent() }
        },
        modifier = modifier
            .nestedScroll(nestedScrollConnection)
            .pointerInput(Unit) {
                detectVerticalDragGestures(
                    onVerticalDrag = { change, dragAmount ->
                        change.consume()
                        val oldOffset = totalOffset
                        totalOffset += dragAmount
                        totalOffset = totalOffset.coerceIn(-maxOffSet, 0f)
                        val newPercent = (totalOffset / maxOffSet) + 1
                        coroutineScope.launch {
                            percentBehind.animateTo(targetValue = newPercent)
                        }
                    },
                )
            },
        measurePolicy = measurePolicy,
    )
}
