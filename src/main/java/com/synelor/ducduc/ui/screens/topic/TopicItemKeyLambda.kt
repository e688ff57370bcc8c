package com.synelor.ducduc.ui.screens.topic

import com.synelor.ducduc.network.model.PostModel

class TopicItemKeyLambda(
    private val key: (index: Int, item: PostModel) -> Any,
    private val items: List<PostModel>,
) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any {
        // p1 must be below items.size, or this throws.
        val artwork = items[p1]
        return key(p1, artwork)
    }
}
