/*
 * Adapts a span function that takes both index and post into the index-only form a staggered grid
 * asks for.
 */
package com.synelor.ducduc.ui.screens.topic

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import com.synelor.ducduc.network.model.PostModel

class TopicItemSpan(
    private val span: (index: Int, item: PostModel) -> StaggeredGridItemSpan,
    private val items: List<PostModel>,
) : Function1<Int, StaggeredGridItemSpan> {
    override fun invoke(index: Int): StaggeredGridItemSpan {
        // Throws if index falls outside items.
        val artwork = items[index]
        return span(index, artwork)
    }
}
