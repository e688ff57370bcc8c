/*
 * Turns a per-post span function into a span lookup by index, as staggered grid items expect. An
 * index outside the list throws.
 */
package com.synelor.ducduc.ui.screens.album

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

import com.synelor.ducduc.network.model.PostModel

class PostSpanAtIndex(
    private val span: (PostModel) -> StaggeredGridItemSpan, private val items: List<PostModel>
) : (Int) -> StaggeredGridItemSpan {
    override fun invoke(index: Int): StaggeredGridItemSpan = span(items[index])
}
