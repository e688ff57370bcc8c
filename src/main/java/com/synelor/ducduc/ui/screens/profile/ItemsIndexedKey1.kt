/*
 * Turns an index into a grid item key by passing the index and its list item to key.
 */
package com.synelor.ducduc.ui.screens.profile

/**
 * Key for indexed items.
 */
class ItemsIndexedKey1(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(index, items[index])
}
