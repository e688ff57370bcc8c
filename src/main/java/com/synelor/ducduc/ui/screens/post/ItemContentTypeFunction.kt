package com.synelor.ducduc.ui.screens.post

/**
 * A functional implementation for returning lazyList item contentType.
 * */
class ItemContentTypeFunction<T>(
    private val items: List<T>,
    private val contentType: (T) -> Any?,
) : (Int) -> Any? {
    /**
     * index must be within items, or the list access throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
