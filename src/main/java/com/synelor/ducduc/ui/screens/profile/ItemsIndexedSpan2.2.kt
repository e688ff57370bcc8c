package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

class ItemsIndexedSpan2(
    private val span: (index: Int, item: Any?) -> Any?,
    private val items: List<*>
) : (Int) -> StaggeredGridItemSpan {
    /**
     * The span callback must return a StaggeredGridItemSpan, or this cast throws
     * ClassCastException.
     */
    override fun invoke(index: Int): StaggeredGridItemSpan =
        span(index, items[index]) as StaggeredGridItemSpan
}
