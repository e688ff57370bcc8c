/*
 * Gets a staggered-grid span for an index by passing the index and items[index] to span. An index
 * outside items throws IndexOutOfBoundsException.
 */
package com.synelor.ducduc.ui.screens.recommend

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

public class ItemsIndexedSpan<T>(
    internal val span: Function2<Int, T, StaggeredGridItemSpan>,
    internal val items: List<T>
) : Function1<Int, StaggeredGridItemSpan> {

    override fun invoke(index: Int): StaggeredGridItemSpan {
        return span.invoke(index, items[index])
    }
}
