package com.synelor.ducduc.ui.screens.message.interact

/* (Int) -> Any? key for itemsIndexed in a lazy list */
private class IndexedItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // The item is read on every call, so keys track the current list contents.
        return key.invoke(i, items[i])
    }
}
