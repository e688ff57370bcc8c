package com.synelor.ducduc.ui.screens.album

import com.synelor.ducduc.network.model.PostModel

/**
 * An out-of-range index throws instead of returning null.
 */
class PostContentTypeAtIndex(
    private val items: List<PostModel>
) : (Int) -> Any? {
    // Items carry no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? = items[index].run { null }
}
