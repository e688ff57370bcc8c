package com.synelor.ducduc.ui.screens.template

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

// Resolves the grid span of the item at the given index through the supplied span function.
class ItemsIndexedSpanDefault(
    private val span: (Int, Any?) -> Any?,
    private val items: List<*>
) : Function1<Int, StaggeredGridItemSpan> {
    override fun invoke(index: Int): StaggeredGridItemSpan {
        val item = items[index]
        // Throws ClassCastException if span returns null or anything other than a
        // StaggeredGridItemSpan.
        return span(index, item) as StaggeredGridItemSpan
    }
}
