package com.synelor.ducduc.ui.screens.topic

import com.synelor.ducduc.network.model.PostModel

/**
 * items must be the same list the grid counts.
 */
class TopicItemContentType(
    private val items: List<PostModel>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Grid items share no content type; the lookup only checks the index.
        items[index]
        return null
    }
}
