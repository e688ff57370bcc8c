/*
 * Builds a grid item key by passing the index and items[index] to key.
 */
package com.synelor.ducduc.ui.screens.profile

class NewsItemKey(private val key: (index: Int, item: Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
