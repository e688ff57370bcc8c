/*
 * Adapts a span lambda that takes index and item into an index-only function, looking the item up
 * in the list on each call.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

/**
 * Span for indexed items.
 */
class ItemsIndexedSpan2(
    private val span: (index: Int, item: Any?) -> StaggeredGridItemSpan,
    private val items: List<Any?>
) : (Int) -> StaggeredGridItemSpan {
    override fun invoke(index: Int): StaggeredGridItemSpan =
        span(index, items[index])
}
