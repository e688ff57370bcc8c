package com.synelor.ducduc.ui.screens.post

/**
 * A functional implementation for returning lazyList item key
 * of the item at the given index.
 * */
class ItemKeyFunction<T>(
    private val items: List<T>,
    private val key: (T) -> Any?,
) : (Int) -> Any? {
    /**
     * index must be within items, or the list access throws.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
