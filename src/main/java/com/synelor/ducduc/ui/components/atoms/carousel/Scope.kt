/*
 * Builds the items of a lazy carousel on top of a LazyListScope and tracks which item sits nearest
 * the middle of the viewport. createCarouselScope wraps a list scope so that the extension
 * functions here can reach a shared LazyCarouselState. The item builders then read each item's
 * measured position back from that state's listState.layoutInfo. In every variant, the visible
 * item whose center is closest to half of viewportEndOffset is marked centered, and its lazy index
 * is reported through updateCurrentItemIndex during composition. DEFAULT lists are padded with a
 * Spacer at each end, INFINITE lists repeat the items, and the zoomed variant also scales width
 * and alpha by distance.
 */
package com.synelor.ducduc.ui.components.atoms.carousel

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import kotlin.math.abs

/**
 * Returns a LazyCarouselScope that forwards every LazyListScope call, such as items, to
 * lazyListScope. It also carries lazyCarouselState, so the extension functions below can build
 * items and read the carousel state from one receiver.
 */
fun createCarouselScope(lazyCarouselState: LazyCarouselState, lazyListScope: LazyListScope): LazyCarouselScope {
    // Declared locally, so it can only be obtained through this function. Kotlin interface
    // delegation (by scope) supplies all LazyListScope members.
    class CarouselScopeImpl(
        private val scope: LazyListScope,
        override val lazyCarouselState: LazyCarouselState,
    ) : LazyCarouselScope, LazyListScope by scope

    return CarouselScopeImpl(lazyListScope, lazyCarouselState)
}

fun <T> LazyCarouselScope.zoomedCarouselItems(
    items: List<T>,
    itemSize: Dp,
    zoomItemSize: Dp,
    unfocusedAlpha: Float = 0.5f,
    scrollType: CarouselScrollType = CarouselScrollType.DEFAULT,
    itemContent: @Composable (T, Boolean) -> Unit,
) {
    // A local copy: inside the item lambdas the LazyCarouselScope receiver is not reachable
    // implicitly (lazy scopes are DSL-marked).
    val lazyCarouselState = this.lazyCarouselState

    // Passes the enlarged size, the item count and the scroll type to the state before any items
    // are added for this pass.
    lazyCarouselState.initialize(zoomItemSize, items.size, scrollType)

    // The width an item gains at full focus. For example, 60.dp items zooming to 100.dp gain 40.dp
    // when factor is 1.
    val sizeDiff = zoomItemSize - itemSize

    when (scrollType) {
        CarouselScrollType.DEFAULT -> {
            // Two extra slots: index 0 and index items.size + 1 are Spacers, and index i in
            // between shows items[i - 1]. Keys are the lazy indices themselves.
            items(
                count = items.size + 2,
                key = { it },
            ) { index ->
                val state = remember {
                    // derivedStateOf lets each item observe the list layout as state, so the item
                    // recomposes as scrolling changes the measured positions.
                    derivedStateOf { lazyCarouselState.listState.layoutInfo }
                }

                val visibleItemsInfo = state.value.visibleItemsInfo
                // Half of viewportEndOffset is taken as the reference middle that both distance
                // and centralIndex measure against.
                val viewportCenter = state.value.viewportEndOffset / 2
                val centralItem =
                    visibleItemsInfo.find { itemInfo -> itemInfo.index == index }

                // Pixel distance from this item's center to the middle. It is 0 when the item is
                // not among the visible items, but in that case factor is also forced to 0.
                val distance = centralItem?.let {
                    abs((it.offset + it.size / 2) - viewportCenter).toFloat()
                } ?: 0f

                val density = LocalDensity.current
                // Recomputed whenever this item's index or the layout info changes. The result
                // runs from 0 (far or invisible) to 1 (exactly centered).
                val factor = remember(index, state.value) {
                    if (centralItem == null) 0f
                    else {
                        val maxDistance = with(density) {
                            val carouselRadius = zoomItemSize.toPx() / 2
                            val centralRadius = itemSize.toPx() / 2
                            // The gap between the first two visible items ordered by offset, that
                            // is, the second one's start minus the first one's end. With fewer
                            // than two visible items the gap is 0.
                            val spacing =
                                if (visibleItemsInfo.size >= 2 && visibleItemsInfo.sortedBy { it.offset }.size >= 2) {
                                    visibleItemsInfo.sortedBy { it.offset }[1].offset - (visibleItemsInfo.sortedBy { it.offset }[0].offset + visibleItemsInfo.sortedBy { it.offset }[0].size)

                                } else {
                                    0
                                }
                            // Full zoom fades to none over this distance. For example, at density
                            // 1 with zoomItemSize 100.dp, itemSize 60.dp and a 10 px gap, this is
                            // 50 + 30 + 10 = 90 px, so an item 45 px off center gets factor 0.5.
                            carouselRadius + centralRadius + spacing
                        }

                        println("@@ carousel maxDistance: ${maxDistance}, distance: ${distance}")
                        // The result is clamped, so items farther than maxDistance stay at factor
                        // 0 rather than going negative.
                        if (maxDistance > 0) {
                            (1f - (distance / maxDistance)).coerceIn(0f, 1f)
                        } else {
                            1f
                        }
                    }

                }

                // The lazy index of the visible item whose center lies nearest the middle, or null
                // when nothing is visible.
                val centralIndex =
                    visibleItemsInfo.minByOrNull { abs(it.offset + (it.size / 2) - viewportCenter) }?.index

                // Shifts past the leading Spacer. Index 0 gives -1 and the last index gives
                // items.size, and for both getOrNull returns null, so a Spacer is drawn there
                // instead.
                val centralItemIndex = index - 1

                val isCentered = centralIndex == index

                // Runs while composing. The value reported is the lazy index, which in this layout
                // is one more than the position in items.
                if (isCentered) {
                    lazyCarouselState.updateCurrentItemIndex(index)
                }

                items.getOrNull(centralItemIndex)?.let { item ->
                    val targetSize = remember(factor) {
                        // Interpolates the width between itemSize and zoomItemSize. With the
                        // figures above, factor 0.5 gives 60 + 40 × 0.5 = 80.dp.
                        itemSize + (sizeDiff * factor)
                    }
                    // Remembered per receiver so that the same listener instance is passed on each
                    // recomposition. The listener sets animationEnd once a width animation settles
                    // on its target.
                    val onAnimationFinish = remember(this@zoomedCarouselItems) {
                        { _: Dp -> lazyCarouselState.animationEnd = true }
                    }
                    val animatedSize by animateDpAsState(
                        targetValue = targetSize,
                        label = "animatedSize",
                        finishedListener = onAnimationFinish,
                    )

                    val targetAlpha = remember(factor) {
                        // Interpolates opacity the same way. With the default 0.5 and factor 0.5
                        // this gives 0.5 + 0.5 × 0.5 = 0.75.
                        unfocusedAlpha + ((1f - unfocusedAlpha) * factor)
                    }
                    val animatedAlpha by animateFloatAsState(
                        targetValue = targetAlpha,
                        label = "animatedAlpha",
                    )

                    val modifier = Modifier
                        .width(animatedSize)
                        .alpha(animatedAlpha)

                    Box(
                        modifier = modifier,
                    ) {
                        itemContent(item, isCentered)
                    }
                } ?: Spacer(Modifier.width(lazyCarouselState.extraSpace))
            }
        }

        // Has no edge Spacers. Layout, centering and zoom follow the same steps as DEFAULT, and
        // only the index mapping differs.
        CarouselScrollType.INFINITE -> {
            // The count is fixed for any non-empty list and zero for an empty one. Items repeat
            // through index % items.size.
            items(
                count = if (items.isEmpty()) 0 else 214748,
                key = { it },
            ) { index ->
                val state = remember {
                    derivedStateOf { lazyCarouselState.listState.layoutInfo }
                }

                val visibleItemsInfo = state.value.visibleItemsInfo
                val viewportCenter = state.value.viewportEndOffset / 2
                val centralItem =
                    visibleItemsInfo.find { itemInfo -> itemInfo.index == index }

                val distance = centralItem?.let {
                    abs((it.offset + it.size / 2) - viewportCenter).toFloat()
                } ?: 0f

                val density = LocalDensity.current
                val factor = remember(index, state.value) {
                    if (centralItem == null) 0f
                    else {
                        val maxDistance = with(density) {
                            val carouselRadius = zoomItemSize.toPx() / 2
                            val centralRadius = itemSize.toPx() / 2
                            val spacing =
                                if (visibleItemsInfo.size >= 2 && visibleItemsInfo.sortedBy { it.offset }.size >= 2) {
                                    visibleItemsInfo.sortedBy { it.offset }[1].offset - (visibleItemsInfo.sortedBy { it.offset }[0].offset + visibleItemsInfo.sortedBy { it.offset }[0].size)

                                } else {
                                    0
                                }
                            carouselRadius + centralRadius + spacing
                        }

                        println("@@ carousel maxDistance: ${maxDistance}, distance: ${distance}")
                        if (maxDistance > 0) {
                            (1f - (distance / maxDistance)).coerceIn(0f, 1f)
                        } else {
                            1f
                        }
                    }

                }

                val centralIndex =
                    visibleItemsInfo.minByOrNull { abs(it.offset + (it.size / 2) - viewportCenter) }?.index

                // Wraps the lazy index onto the list, so 7 with three items shows items[1].
                // items.size cannot be 0 here because an empty list adds no items.
                val centralItemIndex = index % items.size

                val isCentered = centralIndex == index

                if (isCentered) {
                    lazyCarouselState.updateCurrentItemIndex(index)
                }

                // The lookup is direct, since the modulo always yields a valid index.
                val item = items[centralItemIndex]
                val targetSize = remember(factor) {
                    itemSize + (sizeDiff * factor)
                }
                val onAnimationFinish = remember(this@zoomedCarouselItems) {
                    { _: Dp -> lazyCarouselState.animationEnd = true }
                }
                val animatedSize by animateDpAsState(
                    targetValue = targetSize,
                    label = "animatedSize",
                    finishedListener = onAnimationFinish,
                )

                val targetAlpha = remember(factor) {
                    unfocusedAlpha + ((1f - unfocusedAlpha) * factor)
                }
                val animatedAlpha by animateFloatAsState(
                    targetValue = targetAlpha,
                    label = "animatedAlpha",
                )

                // 아이템 크기 적용
                val modifier = Modifier
                    .width(animatedSize)
                    .alpha(animatedAlpha)

                Box(
                    modifier = modifier,
                ) {
                    itemContent(item, isCentered)
                }
            }
        }
    }
}

/**
 * Chooses between the two plain builders by scrollType. Unlike zoomedCarouselItems, it gives
 * itemContent a LazyItemScope receiver and adds no size or alpha animation.
 */
fun <T> LazyCarouselScope.carouselItems(
    items: List<T>,
    scrollType: CarouselScrollType = CarouselScrollType.DEFAULT,
    itemContent: @Composable LazyItemScope.(T, isCentered: Boolean) -> Unit,
) {
    when (scrollType) {
        CarouselScrollType.DEFAULT -> {
            defaultCarouselItemsImpl(items, itemContent)
        }

        CarouselScrollType.INFINITE -> {
            infiniteCarouselItemsImpl(items, itemContent)
        }
    }
}

/**
 * Uses the same padded layout as the zoomed DEFAULT case: a Spacer of extraSpace width at each
 * end, and items[i - 1] at lazy index i.
 */
private fun <T> LazyCarouselScope.defaultCarouselItemsImpl(
    items: List<T>,
    itemContent: @Composable LazyItemScope.(T, Boolean) -> Unit
) {
    // A local copy: inside the item lambdas the LazyCarouselScope receiver is not reachable
    // implicitly (lazy scopes are DSL-marked).
    val lazyCarouselState = this.lazyCarouselState

    // There are items.size + 2 slots, so an empty list still yields the two Spacers.
    items(
        count = items.size + 2,
        key = { it },
    ) { index ->
        val state = remember {
            derivedStateOf { lazyCarouselState.listState.layoutInfo }
        }

        val visibleItemsInfo = state.value.visibleItemsInfo

        val viewportCenter = state.value.viewportEndOffset / 2

        val centralIndex =
            visibleItemsInfo.minByOrNull { abs(it.offset + (it.size / 2) - viewportCenter) }?.index

        // Edge indices map to -1 and items.size, which falls through to the Spacer below.
        val centralItemIndex = index - 1

        val isCentered = centralIndex == index

        if (isCentered) {
            lazyCarouselState.updateCurrentItemIndex(index)
        }

        // itemContent runs in the LazyItemScope of the enclosing items call, so callers can use
        // modifiers such as animateItem.
        items.getOrNull(centralItemIndex)?.let { item ->
            itemContent(item, isCentered)
        } ?: Spacer(Modifier.width(lazyCarouselState.extraSpace))

    }
}

/**
 * Repeats items across a large fixed count, detecting the centered item the same way as the
 * DEFAULT builder.
 */
private fun <T> LazyCarouselScope.infiniteCarouselItemsImpl(
    items: List<T>,
    itemContent: @Composable LazyItemScope.(T, Boolean) -> Unit,
) {
    // A local copy: inside the item lambdas the LazyCarouselScope receiver is not reachable
    // implicitly (lazy scopes are DSL-marked).
    val lazyCarouselState = this.lazyCarouselState

    items(
        count = if (items.isEmpty()) 0 else 214748,
        key = { it },
    ) { index ->
        val state = remember {
            derivedStateOf { lazyCarouselState.listState.layoutInfo }
        }

        val visibleItemsInfo = state.value.visibleItemsInfo

        val viewportCenter = state.value.viewportEndOffset / 2

        val centralIndex =
            visibleItemsInfo.minByOrNull { abs(it.offset + (it.size / 2) - viewportCenter) }?.index

        // Maps the ever-growing lazy index back onto the list. A count of 0 for an empty list
        // keeps this from dividing by zero.
        val centralItemIndex = index % items.size

        val isCentered = centralIndex == index
        if (isCentered) {
            lazyCarouselState.updateCurrentItemIndex(index)
        }

        // The index is always in range after the modulo, so no null fallback is needed.
        items[centralItemIndex].let { item ->
            itemContent(item, isCentered)
        }

    }
}
