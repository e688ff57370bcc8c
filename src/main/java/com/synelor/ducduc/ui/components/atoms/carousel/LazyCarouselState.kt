package com.synelor.ducduc.ui.components.atoms.carousel

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/** Number of slots of an INFINITE carousel; it starts in the middle so it scrolls both ways. */
private const val InfiniteSlotCount = 214748

/**
 * State of a carousel row: the list state, the item count, the slot in the centre, and whether the
 * zoom animation of the items has settled (animationEnd).
 */
@Stable
class LazyCarouselState(
    val listState: LazyListState,
    private val viewportWidth: Dp,
) {
    var itemsSize by mutableIntStateOf(0)
        private set

    var currentItemIndex by mutableIntStateOf(0)
        private set

    var animationEnd by mutableStateOf(false)

    /** Width of the spacers at both ends, so the first and last items can reach the centre. */
    var extraSpace by mutableStateOf(0.dp)
        private set

    private var scrollType = CarouselScrollType.DEFAULT

    fun initialize(zoomItemSize: Dp, itemsSize: Int, scrollType: CarouselScrollType) {
        this.scrollType = scrollType
        val space = ((viewportWidth - zoomItemSize) / 2).coerceAtLeast(0.dp)
        if (extraSpace != space) extraSpace = space
        if (this.itemsSize != itemsSize) this.itemsSize = itemsSize
    }

    fun updateCurrentItemIndex(index: Int) {
        if (currentItemIndex != index) currentItemIndex = index
    }

    fun isAnimationEnd(): Boolean = animationEnd

    /** An INFINITE carousel jumps to the middle of its slots, with the first item in front. */
    suspend fun setInfinityScrollState(itemsSize: Int) {
        if (scrollType == CarouselScrollType.INFINITE && itemsSize > 0) {
            val middle = InfiniteSlotCount / 2
            listState.scrollToItem(middle - middle % itemsSize)
        }
    }

    /** Scrolls the visible item nearest to the centre of the row into the centre. */
    suspend fun animateToCenterItem(screenWidthPx: Float) {
        animationEnd = false
        val visible = listState.layoutInfo.visibleItemsInfo
        if (visible.isEmpty()) return
        val viewportCenter = listState.layoutInfo.viewportEndOffset.takeIf { it > 0 }?.div(2f) ?: (screenWidthPx / 2f)
        val nearest = visible.minByOrNull { abs(it.offset + it.size / 2f - viewportCenter) } ?: return
        val delta = nearest.offset + nearest.size / 2f - viewportCenter
        if (abs(delta) >= 1f) listState.animateScrollBy(delta)
    }
}

@Composable
fun rememberCarouselState(viewportWidth: Dp): LazyCarouselState {
    val listState = rememberLazyListState()
    return remember(listState) { LazyCarouselState(listState, viewportWidth) }
}

/**
 * The LazyRow of a carousel; its content declares items through a [LazyCarouselScope]. A fling
 * snaps to an item once the zoom animation has settled.
 */
@Composable
fun CarouselLazyRow(
    carouselState: LazyCarouselState,
    modifier: Modifier = Modifier,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    content: LazyCarouselScope.() -> Unit,
) {
    LazyRow(
        modifier = modifier,
        state = carouselState.listState,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = verticalAlignment,
        flingBehavior = animationEndSnapFlingBehavior(carouselState.listState, carouselState.animationEnd),
    ) {
        createCarouselScope(carouselState, this).content()
    }
}
