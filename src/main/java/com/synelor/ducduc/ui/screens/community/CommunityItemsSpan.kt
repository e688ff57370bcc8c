/*
 * Turns an (index, item) span function into an index-only one by fetching items[index]. A null
 * index throws, and an index out of range throws IndexOutOfBoundsException.
 */
package com.synelor.ducduc.ui.screens.community

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

// span cho item
class CommunityItemsSpan<T>(
    private val span: Function2<Int?, T?, StaggeredGridItemSpan?>,
    private val items: List<T>
) : Function1<Int?, StaggeredGridItemSpan?> {
    override fun invoke(index: Int?): StaggeredGridItemSpan? {
        val item = items[index!!]
        return span.invoke(index, item)
    }
}
