package com.synelor.ducduc.ui.screens.message.interact

/* (Int) -> Any? content type for itemsIndexed in a lazy list; always null */
private class IndexedItemContentType(private val items: List<*>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Still indexes the list, so an out-of-range i throws before null is returned.
        items[i]
        return null
    }
}
