/*
 * Builds a grid item key by handing the index and its list item to key.
 */
package com.synelor.ducduc.ui.screens.profile

class ItemsIndexedKey(
    private val key: ((index: Int, item: Any?) -> Any),
    private val items: List<*>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(index, items[index])
}
