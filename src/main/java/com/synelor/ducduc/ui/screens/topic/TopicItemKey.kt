package com.synelor.ducduc.ui.screens.topic

import com.synelor.ducduc.network.model.PostModel

class TopicItemKey(
    private val key: (index: Int, item: PostModel) -> Any,
    private val items: List<PostModel>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        // index must be below items.size, or this throws.
        val artwork = items[index]
        return key(index, artwork)
    }
}
