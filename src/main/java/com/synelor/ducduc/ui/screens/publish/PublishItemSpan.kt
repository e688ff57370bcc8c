/*
 * Turns a span lookup by index into a call with both the index and its item.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

class PublishItemSpan(
    private val span: (Int, Any?) -> StaggeredGridItemSpan,
    private val items: List<Any?>
) : (Int) -> StaggeredGridItemSpan {
    override fun invoke(index: Int): StaggeredGridItemSpan {
        // items[index] throws if the index is outside the list.
        return span(index, items[index])
    }
}
