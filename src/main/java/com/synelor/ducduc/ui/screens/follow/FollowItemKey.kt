/*
 * Builds each list key by passing the index and its item to key.
 */
package com.synelor.ducduc.ui.screens.follow

class FollowItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
