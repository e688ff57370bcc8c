/*
 * Turns an index-and-item span function into the index-only form by looking up the item.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

class CollectsItemSpan(
    private val span: (Int, Any) -> StaggeredGridItemSpan,
    private val items: List<Any>
) : (Int) -> StaggeredGridItemSpan {
    override fun invoke(index: Int): StaggeredGridItemSpan {
        // Throws IndexOutOfBoundsException when index is outside items.
        val item = items[index]
        return span(index, item)
    }
}
